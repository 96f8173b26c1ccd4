/*
 * Renders one history row. init inflates the row layout into this view and binds the child views.
 * bindReport then fills in the subject, the exam time range, and either the score or an unfinished
 * marker.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.jam.data.JamBriefReport;

import java.text.DecimalFormat;

import unnamed.AppResources3;
import unnamed.DateUtils;

public class EssayJamHistoryItemView extends FbLinearLayout {

    @BindView
    TextView paperTitleView;
    @BindView
    TextView checkTimeView;
    @BindView
    TextView scoreView;
    @BindView
    ViewGroup scoreContainer;
    @BindView
    TextView unfinishedView;

    public EssayJamHistoryItemView(Context context) {
        super(context);
    }

    public EssayJamHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayJamHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot true makes the layout's views children of this view. They must exist before
        // ButterKnife.bind looks them up.
        inflater.inflate(AppResources3.layout.essay_history_jam_item_view, this, true);
        ButterKnife.bind(this);
    }

    public void bindReport(JamBriefReport report, int jamStatus) {
        // A null report leaves whatever the row showed before.
        if (report == null) {
            return;
        }
        paperTitleView.setText(report.getSubject());
        // The exam time label followed by the formatted range from the report's start time to its
        // end time.
        String tip = getResources().getString(AppResources3.string.jam_exam_time) + DateUtils.formatTimeRange(report.getStartTime(), report.getEndTime());
        checkTimeView.setText(tip);
        // A negative score with any status other than 0x3FE shows the unfinished marker and hides
        // the score. This is the same rule the fragment uses to ignore clicks.
        if (report.getScore() < 0 && jamStatus != 0x3FE) {
            unfinishedView.setVisibility(VISIBLE);
            scoreContainer.setVisibility(GONE);
        } else {
            // "#.#" keeps at most one decimal and drops a zero fraction, e.g. 86.0 gives "86" and
            // 72.46 gives "72.5".
            tip = new DecimalFormat("#.#").format(report.getScore());
            scoreView.setText(tip);
            unfinishedView.setVisibility(GONE);
            scoreContainer.setVisibility(VISIBLE);
        }
    }
}
