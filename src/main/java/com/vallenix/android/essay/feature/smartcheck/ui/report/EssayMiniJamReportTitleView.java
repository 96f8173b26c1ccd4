/*
 * Fills a mock exam report title block from an ExerciseReport: init inflates the layout and binds
 * the five text views, then bindReport writes the name, submission time, submit rank, beat
 * percentage and participant count into them.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;

import java.text.DecimalFormat;

import unnamed.AppResources3;
import unnamed.DateUtils;

public class EssayMiniJamReportTitleView extends FbLinearLayout {

    @BindView
    TextView titleView;
    @BindView
    TextView rankView;
    @BindView
    TextView submitTimeView;
    @BindView
    TextView submitRankView;
    @BindView
    TextView userCountView;

    public EssayMiniJamReportTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayMiniJamReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMiniJamReportTitleView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated before ButterKnife.bind so the bound views exist when they are
        // looked up.
        inflater.inflate(AppResources3.layout.essay_mini_jam_report_title_view, this);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseReport report) {
        titleView.setText("已完成【" + report.getName() + "】");
        // The submission time and participant count views are set visible here, so they show once
        // a report is bound.
        submitTimeView.setVisibility(VISIBLE);
        String submitTimeText = "交卷时间：" + DateUtils.formatTime(report.getSubmitTime());
        submitTimeView.setText(submitTimeText);
        submitRankView.setText(String.valueOf(report.getSubmitRank()));

        // Up to two decimals with no trailing zeros: 83.456 becomes "83.46%" and 90.0 becomes
        // "90%".
        DecimalFormat df = new DecimalFormat("#.##");
        String format = df.format(report.getBeatPercentage()) + "%";
        rankView.setText(format);

        userCountView.setVisibility(VISIBLE);
        // The total count and the report fetch date are inserted, in that order, into the
        // participant sentence.
        userCountView.setText(String.format("共%s人参加模考（截止至%s）", report.getTotalCount(),
                DateUtils.formatDate(report.getGetReportTime())));
    }
}
