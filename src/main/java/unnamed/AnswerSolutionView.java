/*
 * Builds a text view that states a question's correct answer, and also the user's answer when it
 * is wrong, colouring each answer part. AnswerUtils turns answers into text, with a comma between
 * parts for blank-filling question types and no separator otherwise. createView returns null, so
 * nothing is shown, when there is no correct answer or its text is empty.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.ubb.UbbView;

public class AnswerSolutionView extends AbstractViewItem {
    Answer userAnswer;
    Answer correctAnswer;
    Context context;
    int questionType;
    UbbView.SelectDelegate ubbListener;
    ScrollView scrollView;

    public AnswerSolutionView(Context context, int questionType, Answer userAnswer, Answer correctAnswer) {
        this(context, questionType, userAnswer, correctAnswer, null, null);
    }

    public AnswerSolutionView(Context context, int questionType, Answer userAnswer, Answer correctAnswer, UbbView.SelectDelegate listener, ScrollView scrollView) {
        this.context = context;
        this.questionType = questionType;
        this.userAnswer = userAnswer;
        this.correctAnswer = correctAnswer;
        this.ubbListener = listener;
        this.scrollView = scrollView;
    }

    @Override
    public View createView() {
        if (correctAnswer == null) {
            return null;
        }

        String delimiter = "";
        if (AnswerUtils.isBlankFillingType(questionType)) {
            delimiter = ",";
        }
        String answerText = AnswerUtils.getAnswerText(questionType, correctAnswer, delimiter);
        if (CollectionUtils.isEmpty(answerText)) {
            return null;
        }

        TextView textView = ViewFactory.createTextView(context);
        SpannableString spannableString;
        // The two-answer form is used only when the user answered and was wrong; an unanswered or
        // correct answer gets the short form.
        if (userAnswer != null && userAnswer.isAnswered() && !userAnswer.isCorrect(correctAnswer)) {
            String mine = AnswerUtils.getAnswerText(questionType, userAnswer, delimiter);
            spannableString = new SpannableString(String.format("正确答案是%s，你的答案是%s。", answerText, mine));
            // Offset 5 is the length of the fixed text before the first %s, so the span covers
            // exactly the correct answer; for example, answer text AB spans characters 5 to 7.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(StringRes2.color.option_solution_bg_correct)), 5, 5 + answerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second span starts after the correct answer plus the six fixed characters
            // between the two %s. It ends one character before the end to leave out the closing
            // full stop; for example, AB and C give the range 13 to 14.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(StringRes2.color.option_solution_bg_incorrect)), 5 + answerText.length() + 6, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(String.format("正确答案是%s。", answerText));
            // Ending at length - 1 leaves the closing full stop uncoloured.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(StringRes2.color.option_solution_bg_correct)), 5, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        return textView;
    }


}
