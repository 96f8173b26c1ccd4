/*
 * Shows one question row of an essay report. init inflates the row, sets a list item background
 * selector and finds the title and description views. bindDiagnose and bindAnalysis fill those
 * same two views from a QuestionDiagnose or a QuestionAnalysis. Each uses the mock exam time field
 * when isJam is set and the elapsed time otherwise.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;

import unnamed.AppResources3;
import unnamed.DateUtils;
import unnamed.ScoreUtils;
import org.apache.commons.lang3.StringUtils;

public class EssayReportQuestionItemView extends FbLinearLayout {

    private TextView questionTitleView;
    private TextView questionDescView;

    public EssayReportQuestionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayReportQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayReportQuestionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_report_question_item_view, this);
        // The selector background gives the row its list item press states.
        setBackgroundResource(AppResources3.drawable.selector_list_item_bg);
        questionTitleView = (TextView) findViewById(AppResources3.id.question_title);
        questionDescView = (TextView) findViewById(AppResources3.id.question_desc);
    }

    public void bindDiagnose(QuestionDiagnose diagnose, boolean isJam) {
        StringBuilder sb = new StringBuilder();
        sb.append("问题").append(diagnose.getQuestionOrder());
        // The question type is appended after four spaces only when it is non-empty; otherwise the
        // title is just the question order.
        if (!StringUtils.isEmpty((CharSequence) diagnose.getType())) {
            sb.append("    ").append(diagnose.getType());
        }
        questionTitleView.setText(sb.toString());
        int time = isJam ? diagnose.getTime() : diagnose.getElapsedTime();
        // The full mark goes in as returned, while the score is formatted by ScoreUtils.
        questionDescView.setText(String.format("满分%s分，得分%s分，用时%s",
                diagnose.getPresetScore(),
                ScoreUtils.formatScore(diagnose.getScore()),
                DateUtils.formatDuration(time)
        ));
    }

    public void bindAnalysis(QuestionAnalysis diagnose, boolean isJam) {
        StringBuilder sb = new StringBuilder();
        sb.append("问题").append(diagnose.getQuestionOrder());
        // Same title rule as bindDiagnose: the order, then the type only when it is non-empty.
        if (!StringUtils.isEmpty((CharSequence) diagnose.getType())) {
            sb.append("    ").append(diagnose.getType());
        }
        questionTitleView.setText(sb.toString());
        int time = isJam ? diagnose.getTime() : diagnose.getElapsedTime();
        // A mock exam takes the full mark from getPresetScore and other reports from
        // getDPresetScore; both go through ScoreUtils, like the score.
        double score = isJam ? diagnose.getPresetScore() : diagnose.getDPresetScore();
        questionDescView.setText(String.format("满分%s分，得分%s分，用时%s",
                ScoreUtils.formatScore(score),
                ScoreUtils.formatScore(diagnose.getScore()),
                DateUtils.formatDuration(time)
        ));
    }
}
