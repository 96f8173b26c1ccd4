/*
 * The header of the mock-exam report. It combines the detail view, a score panel, a panel with the
 * highest and average correct counts, and an exam-status text. bindReport runs four binders in
 * order, and each one reads from the same ExerciseReport. Explanation taps travel from
 * MiniMkdsDetailView through notifyExplain to the ExplanationListener supplied by the caller.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import java.util.LinkedHashMap;

import unnamed.AnswerUtils;
import unnamed.CollectionUtils2;
import unnamed.DateUtils2;
import unnamed.SpanUtils2;
import unnamed.ViewUtils;

public class MiniMkdsReportHeader extends FbLinearLayout {
    @BindView
    MiniMkdsDetailView miniMkdsDetailView;
    @BindView
    ReportScorePanel reportScorePanel;
    @BindView
    ReportDetailPanel reportDetailPanel;
    @BindView
    TextView examStatusLabelView;
    @BindView
    TextView examStatusDescView;
    @BindView
    View divider;

    public MiniMkdsReportHeader(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated and attached to this view first, so that ButterKnife.bind finds
        // the children.
        inflater.inflate(2131493811, this, true);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseReport report, ExplanationListener listener) {
        // The lambda wraps the caller's listener, so a null ExplanationListener is tolerated.
        // bindDetail reads from report directly, so report has to be non-null by this point.
        bindDetail(report, () -> notifyExplain(listener));
        bindScore(report);
        bindDetailPanel(report);
        bindExamStatus(report);
    }

    private static void notifyExplain(ExplanationListener listener) {
        if (listener != null) {
            listener.onExplain();
        }
    }

    private void bindDetail(ExerciseReport report, MiniMkdsDetailView.ExplanationClickListener listener) {
        miniMkdsDetailView.bindReport(report.getName(), report.getSubmitTime(), report.getSubmitRank(),
                report.getBeatPercentage(), report.getTotalCount(), report.getGetReportTime(), listener);
    }

    private void bindScore(ExerciseReport report) {
        // The numerator is cast to float before dividing, so 7 correct out of 10 gives 0.7 instead
        // of integer 0. With zero questions, float division gives NaN rather than throwing.
        float correctRate = (float) report.getCorrectCount() / report.getQuestionCount();
        reportScorePanel.setScoreData("答对", String.valueOf(report.getCorrectCount()), report.getQuestionCount() + "题",
                correctRate);
        reportScorePanel.updateDifficulty(report.getDifficulty());
    }

    private void bindDetailPanel(ExerciseReport report) {
        // A LinkedHashMap keeps insertion order, so the highest count is shown before the average.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("最高答对题数", String.format("%s题", report.getHighestCorrectNum()));
        map.put("平均答对题数", String.format("%s题", ViewUtils.formatDouble(report.getAvgCorrectNum())));
        reportDetailPanel.setDetails(map);
    }

    private void bindExamStatus(ExerciseReport report) {
        // With no keypoints the label, the description and the divider are hidden. Nothing below
        // sets them back to VISIBLE, so they stay hidden if this view is bound again later.
        if (report == null || CollectionUtils2.isEmpty(report.getKeypoints())) {
            examStatusLabelView.setVisibility(GONE);
            examStatusDescView.setVisibility(GONE);
            divider.setVisibility(GONE);
            return;
        }

        //答对数
        int trueCount = 0;
        //错误数
        int falseCount = 0;
        //部分正确
        int partCount = 0;
        //总题目数
        int questionSize = 0;

        // Each answer is counted at most once, by the first status check it matches. An answer
        // that matches none of the checks adds to no counter.
        if (report.getAnswers() != null){
            AnswerReport[] answers = report.getAnswers();
            for (AnswerReport answer : answers) {
                if (AnswerUtils.isResultEleven(answer.getStatus())) {
                    trueCount++;
                } else if (AnswerUtils.isResultTen(answer.getStatus())) {
                    // 部分正确
                    partCount++;
                } else if (AnswerUtils.isStatusMinusOne(answer.getStatus()) ||
                        AnswerUtils.isStatusZero(answer.getStatus())) {
                    falseCount++;
                }
            }
        }
        if (report.getAnswers() != null) {
            // questionSize counts every answer, including any that none of the counters took.
            questionSize = report.getAnswers().length;
        }

        // The base text takes the total, the report's correct count and falseCount. Sentences for
        // partCount and trueCount are added only when those counts are nonzero. The elapsed-time
        // sentence is always added last.
        String descFormat = getContext().getString(2131755516,
                questionSize, report.getCorrectCount(), falseCount);
        if (partCount != 0) {
            descFormat += getContext().getString(2131755518, partCount);
        }
        if (trueCount != 0) {
            descFormat += getContext().getString(2131755517, trueCount);
        }
        // The indices assume the count digits start 5 characters in and that the correct count
        // directly follows the total's digits. For example, a total of 20 and 15 correct give a
        // sum range of 5 to 7 and a count range of 7 to 9.
        int accuracySumStartIndex = 5;
        int accuracySumEndIndex = accuracySumStartIndex + String.valueOf(questionSize).length();
        int accuracyCountStartIndex = accuracySumEndIndex;
        int accuracyCountEndIndex = accuracyCountStartIndex + String.valueOf(report.getCorrectCount()).length();
        descFormat += getContext().getString(2131755519,
                DateUtils2.formatDurationShort(report.getElapsedTime()));

        // Only the correct-count range gets the text appearance. The sum indices serve only to
        // find where that range starts.
        SpannableString acceptCountSpan = SpanUtils2.applyTextAppearance(getContext(), descFormat,
                2131821023, accuracyCountStartIndex, accuracyCountEndIndex);
        examStatusDescView.setText(acceptCountSpan);
    }

    /**
     * Implemented by the fragment to react when the explanation icon is tapped.
     */
    public interface ExplanationListener {
        void onExplain();
    }

}
