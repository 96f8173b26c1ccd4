/*
 * List row for a past forecast report. It inflates the history item layout into itself and binds
 * four text views by id, and bindReport fills them from one MkdsReportBrief.
 */
package com.vallenix.android.uni.feature.forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.live.puzzle.R;

import unnamed.ViewUtils;

public class ForecastHistoryItemView extends FbLinearLayout {
    @ViewId(R.id.paper_title)
    private TextView paperTitleView;
    @ViewId(R.id.score)
    private TextView scoreView;
    @ViewId(R.id.difficulty)
    private TextView difficultyView;
    @ViewId(R.id.report_waiting)
    private TextView reportWaiting;

    public ForecastHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForecastHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastHistoryItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.mkds_item_history, this);
        setBackgroundResource(R.drawable.selector_list_item_bg);
        // Injection must come after inflation, because the annotated ids only exist once the
        // layout is attached to this view.
        Injector.inject(this, this);
    }

    public void bindReport(MkdsReportBrief report) {
        paperTitleView.setText(report.getSubject());
        // The score text is the formatted number followed by a fixed suffix.
        String scoreStr = ViewUtils.formatDouble(report.getScore()) + "分";
        scoreView.setText(scoreStr);
        // Shows one decimal place, rounded: a difficulty of 3.46 appears as 3.5.
        difficultyView.setText(String.format("难度：%.1f", report.getDifficulty()));
        // Both branches set the visibility, so a reused row never keeps the previous report's
        // waiting label.
        if (report.isHasWaiting())
            reportWaiting.setVisibility(VISIBLE);
        else
            reportWaiting.setVisibility(GONE);
    }
}
