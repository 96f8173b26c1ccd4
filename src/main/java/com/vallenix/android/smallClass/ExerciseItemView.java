/*
 * A history row for one exercise, with a title line holding the sheet name and a time line. The
 * time line's text and highlight color depend on whether the exercise was submitted. init inflates
 * the row layout and looks up both text views, and bindExercise relies on those views being set.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DateUtils2;
import unnamed.SmallClassResources;

public class ExerciseItemView extends FbLinearLayout {

    private TextView titleView;
    private TextView timeView;

    public ExerciseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExerciseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View view = inflater.inflate(SmallClassResources.layout.small_class_exercise_history_item, this);
        titleView = (TextView) view.findViewById(SmallClassResources.id.exercise_history_item_title);
        timeView = (TextView) view.findViewById(SmallClassResources.id.exercise_history_item_time);
    }

    public void bindExercise(Exercise exercise) {
        // A missing sheet yields an empty title rather than a null dereference. The same check
        // below gives a question count of 0.
        String name = exercise.getSheet() == null ? "" : exercise.getSheet().getName();
        titleView.setText(name);

        String date = DateUtils2.formatDate(exercise.getUpdatedTime());
        SpannableString spannableString;
        if (exercise.isSubmitted()) {
            int textColor = getResources().getColor(SmallClassResources.color.blue_default);

            int questionCount = exercise.getSheet() == null ? 0 : exercise.getSheet().getQuestionCount();
            int correctCount = exercise.getCorrectCount();
            // Digit counts of the two numbers size the highlight spans. For example, 20 questions
            // and 7 correct give 2 and 1.
            int questionCountLength = (questionCount + "").length();
            int correctCountLength = (correctCount + "").length();

            // The span offsets below assume the formatted text ends with the question count, then
            // four other characters, then the correct count, then one final character. Tracing 20
            // and 7 in a 30-char string, the first span covers [22, 24), the question count, and
            // the second covers [28, 29), the correct count. A resource whose tail is laid out
            // differently colors other characters.
            String previewDesc = getResources().getString(SmallClassResources.string.smallclass_exercise_history_item_desc_finish, date, questionCount, correctCount);
            spannableString = new SpannableString(previewDesc);
            // Highlight the question count and the correct count near the end of the text
            spannableString.setSpan(new ForegroundColorSpan(textColor), previewDesc.length() - questionCountLength - correctCountLength - 5,
                    previewDesc.length() - correctCountLength - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(textColor), previewDesc.length() - correctCountLength - 1,
                    previewDesc.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int textColor = getResources().getColor(SmallClassResources.color.yellow_default);
            String previewDesc = getResources().getString(SmallClassResources.string.smallclass_exercise_history_item_desc_not_finish, date);
            spannableString = new SpannableString(previewDesc);
            // Colors only the last three characters of the not-finished text, using
            // yellow_default.
            spannableString.setSpan(new ForegroundColorSpan(textColor), previewDesc.length() - 3, previewDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        timeView.setText(spannableString);
    }
}
