/*
 * Fills the top of an essay report from an ExerciseReport. bind always sets the score. For any
 * type other than 3 it also fills the highest and average score panel and the question summary
 * line; for type 3 it hides both. It then sets the section title according to whether the report
 * is for a mock exam. showMemberBanner works separately and reveals the membership banner with
 * text and a click listener supplied by the caller.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.member.JamMemberReportBanner;
import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import unnamed.AppResources3;
import unnamed.DateUtils;

public class EssayReportHeader extends FbLinearLayout {

    @BindView
    ReportScorePanel reportScorePanel;
    @BindView
    JamMemberReportBanner memberReportBanner;
    @BindView
    ReportDetailPanel reportDetailPanel;
    @BindView
    TextView examStatusTitleView;
    @BindView
    TextView examStatusDetailsView;

    public EssayReportHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayReportHeader(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_report_header, this);
        ButterKnife.bind(this);
    }

    public void bind(ExerciseReport report, boolean isJam) {
        bindScore(report);
        if (report.getType() == 3) {
            reportDetailPanel.setVisibility(GONE);
            examStatusDetailsView.setVisibility(GONE);
        } else {
            bindPaperScores(report, isJam);
            bindExamStatusDetails(report, isJam);
        }
        // For every report type, the title reads exam status for a mock exam and grading status
        // otherwise.
        examStatusTitleView.setText(isJam ? "考试情况" : "批改情况");
    }

    public void bindScore(ExerciseReport report) {
        reportScorePanel.setScore("得分", report.getScore(), report.getFullMark());
    }


    public void showMemberBanner(String title, String desc, String actionText,
                                 JamMemberReportBanner.OnClickListener l) {
        memberReportBanner.setVisibility(VISIBLE);
        memberReportBanner.bindData(title, desc, actionText, l);
    }

    private void bindPaperScores(ExerciseReport report, boolean isJam) {
        // LinkedHashMap keeps insertion order, so the panel lists the highest score before the
        // average.
        LinkedHashMap<String, String> scores = new LinkedHashMap<>();
        // One decimal with no trailing zero: 87.36 is shown as "87.4" and 90.0 as "90".
        DecimalFormat df = new DecimalFormat("#.#");
        double max = report.getPaperHighestScore();
        double avg = report.getPaperAverageScore();
        // A mock exam uses its own statistics when they are present. A mock exam without them, and
        // any other report, uses the paper's figures.
        if (isJam && report.getJamStat() != null) {
            max = report.getJamStat().getHighestScore();
            avg = report.getJamStat().getAvgScore();
        }

        scores.put("最高分", df.format(max));
        scores.put("平均分", df.format(avg));
        reportDetailPanel.setDetails(scores);
    }

    private void bindExamStatusDetails(ExerciseReport report, boolean isJam) {
        int questionCount = 0;
        // Report type 1 counts diagnoses and type 2 counts analyses; a null array or any other
        // type counts as 0.
        switch (report.getReportType()) {
            case 1:
                questionCount = report.getDiagnoses() == null ? 0 : report.getDiagnoses().length;
                break;
            case 2:
                questionCount = report.getAnalyses() == null ? 0 : report.getAnalyses().length;
                break;
        }
        // Unanswered is the question count minus the answered count, so 5 questions with 3
        // answered gives 2. With no questions it stays 0 whatever the answered count is.
        int fin = questionCount == 0 ? 0 : questionCount - report.getAnswerCount();
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("共%s道", questionCount));
        builder.append(String.format("，未答%s道", fin));
        builder.append(String.format("，用时%s", DateUtils.formatDuration(report.getElapsedTime())));
        // Only a mock exam adds the preset time limit after the elapsed time.
        if (isJam) {
            builder.append(String.format("，规定时间%s", DateUtils.formatDuration(report.getPresetTime())));
        }
        examStatusDetailsView.setVisibility(VISIBLE);
        examStatusDetailsView.setText(builder.toString());
    }
}
