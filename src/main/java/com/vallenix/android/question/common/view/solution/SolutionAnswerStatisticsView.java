/*
 * Shows per-question answer statistics in three areas: the user's time, the share of correct
 * answers, and the most common wrong choice. A static predicate controls each area, and
 * hasStatistics combines the same predicates with OR, so a caller can check first whether the view
 * would show anything. init inflates the layout and binds the fields, so it must have run before
 * bindStatistics. The fallibility area is set twice per bind, and the second, text-based decision
 * wins.
 */
package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AnswerUtils;
import unnamed.QuestionTypes;
import unnamed.StringRes2;

public class SolutionAnswerStatisticsView extends FbLinearLayout {
    private TextView[] labelAndValueViews;

    @BindView
    View container;
    @BindView
    ViewGroup timeArea;
    @BindView
    TextView timeLabelView;
    @BindView
    TextView timeView;
    @BindView
    ViewGroup accuracyArea;
    @BindView
    TextView accuracyLabelView;
    @BindView
    TextView accuracyView;
    @BindView
    TextView fallibilityLabelView;
    @BindView
    TextView fallibilityView;
    @BindView
    ViewGroup fallibilityArea;

    public SolutionAnswerStatisticsView(Context context) {
        super(context);
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(StringRes2.layout.view_solution_answer_statistics, this);
        ButterKnife.bind(this);

        // Label and value views are grouped in pairs, in the order time, accuracy, fallibility.
        labelAndValueViews = new TextView[] {
                timeLabelView, timeView,
                accuracyLabelView, accuracyView,
                fallibilityLabelView, fallibilityView
        };
    }

    public void bindStatistics(final QuestionMeta meta, int questionType, UserAnswer userAnswer) {
        if (hasTime(userAnswer)) {
            timeArea.setVisibility(VISIBLE);
            // A time of 45 is shown as "45秒".
            timeView.setText(String.format("%d秒", userAnswer.getTime()));
        } else {
            timeArea.setVisibility(GONE);
        }

        // The accuracy block also shows the fallibility area, but the check after it decides that
        // area's final visibility.
        if (hasAccuracy(meta)) {
            accuracyArea.setVisibility(VISIBLE);
            fallibilityArea.setVisibility(VISIBLE);
            // The ratio is printed as is with a percent sign, so a value of 72.5 rounds to 73 and
            // shows as "73%".
            int accuracy = (int) Math.round(meta.getCorrectRatio());
            // A negative rounded value is shown as "0%" rather than with a minus sign.
            if (accuracy >= 0) {
                accuracyView.setText(String.format("%d%%", accuracy));
            } else {
                accuracyView.setText("0%");
            }
        } else {
            accuracyArea.setVisibility(GONE);
            fallibilityArea.setVisibility(GONE);
        }

        // The fallibility area shows only when a non-empty text exists, even if the total count is
        // zero and the accuracy block hid it.
        if (!hasFallibilityText(meta, questionType)) {
            fallibilityArea.setVisibility(GONE);
        } else {
            String fallibilityText = getFallibilityText(meta, questionType);
            fallibilityView.setText(fallibilityText);
            fallibilityArea.setVisibility(VISIBLE);
        }
    }

    public static boolean hasStatistics(final QuestionMeta meta, int questionType, UserAnswer userAnswer) {
        // Uses the same three tests bindStatistics applies, so a true result means at least one
        // area will be visible.
        return hasTime(userAnswer) || hasAccuracy(meta) || hasFallibilityText(meta, questionType);
    }

    private static boolean hasTime(UserAnswer userAnswer) {
        // A time of zero still counts as present; only a missing answer or a negative time hides
        // the area.
        return userAnswer != null && userAnswer.getTime() >= 0;
    }

    private static boolean hasAccuracy(final QuestionMeta meta) {
        // Without at least one recorded answer the correct ratio is not shown.
        return meta != null && meta.getTotalCount() > 0;
    }

    private static String getFallibilityText(final QuestionMeta meta, int questionType) {
        if (meta == null) {
            return null;
        }
        Answer fallibility = meta.getMostWrongAnswer();
        // Only a ChoiceAnswer on an objective question type produces text; every other case
        // returns null.
        if (fallibility instanceof ChoiceAnswer && QuestionTypes.isObjectiveType(questionType)) {
            return AnswerUtils.getAnswerText(questionType, fallibility, "");
        }

        return null;
    }

    private static boolean hasFallibilityText(final QuestionMeta meta, int questionType) {
        // Null and empty strings both count as absent, so the text is computed here and again in
        // bindStatistics.
        return !TextUtils.isEmpty(getFallibilityText(meta, questionType));
    }
}
