/*
 * Shows one exercise as a row: the sheet name, and a status line whose numbers or tail are
 * colored. For a submitted exercise, bind fills the submitted format string with the date, the
 * total question count and the correct count, then colors both counts blue. For any other exercise
 * it fills the unsubmitted format with the date and colors the last three characters yellow. Every
 * span offset is counted back from the end of the string, so the code depends on the fixed ending
 * of each format string.
 */
package com.vallenix.android.uni.feature.exercise.history;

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
import com.live.puzzle.R;

import unnamed.DateUtils2;

public class ExerciseItemView extends FbLinearLayout {

    private TextView nameView;
    private TextView infoView;

    public ExerciseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Because the layout is attached to this view, root is this view itself, and the lookups
        // search the inflated children.
        View root = inflater.inflate(R.layout.view_exercise_item, this);
        nameView = (TextView) root.findViewById(R.id.exercise_name);
        infoView = (TextView) root.findViewById(R.id.exercise_info);
    }

    public void bind(Exercise exercise) {
        // A missing sheet shows an empty name instead of throwing.
        String sheetName = exercise.getSheet() == null ? "" : exercise.getSheet().getName();
        nameView.setText(sheetName);

        CharSequence info;
        String updateTime = DateUtils2.formatDate(exercise.getUpdatedTime());
        if (exercise.isSubmitted()) {
            int descColor = getResources().getColor(R.color.blue_default);
            // A missing sheet counts as zero questions, so its digit length is 1.
            int totalCount = exercise.getSheet() == null ? 0 : exercise.getSheet().getQuestionCount();
            int correctCount = exercise.getCorrectCount();
            // Digit counts come from the decimal text, so 120 gives 3 and 7 gives 1.
            int totalCountLength = (totalCount + "").length();
            int correctCountLength = (correctCount + "").length();
            String fullStr = getResources().getString(
                    R.string.exercise_history_submitted_format, updateTime,
                    totalCount, correctCount
            );
            SpannableString spannableString = new SpannableString(fullStr);
            // The first span expects the total count, then exactly four characters, then the
            // correct count, then one last character. For a string of length 30 with total 12 and
            // correct 9, the span runs from 30-2-1-5=22 to 30-1-5=24, which covers "12".
            spannableString.setSpan(new ForegroundColorSpan(descColor), fullStr.length()
                            - totalCountLength - correctCountLength - 5,
                    fullStr.length() - correctCountLength - 5, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // With the same numbers, this span covers 30-1-1=28 to 29, the single digit "9", and
            // leaves the last character uncolored.
            spannableString.setSpan(new ForegroundColorSpan(descColor), fullStr.length()
                            - correctCountLength - 1,
                    fullStr.length() - 1, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
            );
            info = spannableString;
        } else {
            int descColor = getResources().getColor(R.color.yellow_default);
            String fullStr = getResources().getString(
                    R.string.exercise_history_unsubmitted_format, updateTime
            );
            SpannableString spannableString = new SpannableString(fullStr);
            // Only the final three characters of the unsubmitted text are colored, whatever the
            // date's length.
            spannableString.setSpan(new ForegroundColorSpan(descColor), fullStr.length() - 3,
                    fullStr.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            info = spannableString;
        }
        infoView.setText(info);
    }
}
