/*
 * Header for a quick exercise report. bindReport fills a score panel with the number of correct
 * answers out of the question count, attaches the caller's delegate to the answer card and then
 * gives the card the report. It then shows the keypoint title only when the report has keypoints.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.CollectionUtils2;

public class ExerciseQuickReportHeader extends FbLinearLayout {
    @BindView
    ReportScorePanel reportScorePanel;
    @BindView
    AnswerCardQuick answerCard;
    @BindView
    TextView treeTitleView;

    public ExerciseQuickReportHeader(Context context) {
        super(context);
    }

    public ExerciseQuickReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseQuickReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation must come before ButterKnife.bind so that the three bound views exist when
        // they are looked up.
        inflater.inflate(2131493808, this);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseReport report, AnswerCardQuick.AnswerCardDelegate delegate) {
        fillScore(report);
        fillAnswerCard(report, delegate);

        // The title is shown or hidden on every bind, so a later report without keypoints hides a
        // title that an earlier report showed.
        treeTitleView.setVisibility(CollectionUtils2.isEmpty(report.getKeypoints()) ? GONE : VISIBLE);
    }

    private void fillScore(ExerciseReport report) {
        // The float share of correct answers, for example 8 correct of 10 questions gives 0.8. It
        // is passed with the correct count and the question count followed by the "题" suffix.
        float percent = (float) report.getCorrectCount() / (float) (report.getQuestionCount());
        reportScorePanel.setScoreData(
                "答对",
                String.valueOf(report.getCorrectCount()),
                report.getQuestionCount() + "题",
                percent);
        reportScorePanel.updateDifficulty(report.getDifficulty());
    }

    private void fillAnswerCard(ExerciseReport report, AnswerCardQuick.AnswerCardDelegate delegate) {
        // The delegate is attached to the card before the report is set, so the card has its
        // delegate by the time it receives the report.
        delegate.attach(answerCard);
        answerCard.setReport(report);
    }
}
