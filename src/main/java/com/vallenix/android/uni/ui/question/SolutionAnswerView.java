/*
 * Shows the answer section of a solution. bind clears the view and picks one of three outputs: the
 * caller's custom text, a coloured sentence giving the correct answer (and, if wrong, the user's
 * answer), or for other types a labelled rich-text answer. bind keeps its arguments so applyTheme
 * can rebuild the output with the new theme's colours.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.live.puzzle.R;

import unnamed.AnswerUtils;
import unnamed.QuestionTypes;
import unnamed.StringUtils2;
import unnamed.ThemeHelper;
import unnamed.Themable;

public class SolutionAnswerView extends FbLinearLayout implements Themable {

    private LayoutInflater inflater;
    private TextView answerView;
    private SolutionSectionUbbView solutionUbbView;

    private int questionIndex;
    private QuestionWithSolution question;
    private boolean showUserAnswer;
    private String customText;

    public SolutionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAnswerView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        this.inflater = inflater;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * removeAllViews runs first, so a rebind replaces the previous output instead of adding to it.
     * A non-empty customText wins over any question type.
     */
    public void bind(int questionIndex, final QuestionWithSolution question, boolean showUserAnswer, String customText) {
        this.questionIndex = questionIndex;
        this.question = question;
        this.showUserAnswer = showUserAnswer;
        this.customText = customText;

        removeAllViews();
        if (!StringUtils2.isEmpty(customText)) {
            answerView = (TextView) inflater.inflate(2131493990, this).findViewById(
                    2131299620);
            answerView.setText(customText);
        } else if (QuestionTypes.isAnyKnownType(question.getType())) {
            answerView = (TextView) inflater.inflate(2131493990, this).findViewById(
                    2131299620);

            // Blank-filling answers are joined with commas; other types are concatenated with no
            // separator.
            String separator = "";
            if (AnswerUtils.isBlankFillingType(question.getType())) {
                separator = ",";
            }
            String correctAnswerStr = AnswerUtils.getAnswerText(question.getType(), question.getCorrectAnswer(), separator);
            SpannableString ss = null;
            // span offsets skip the fixed text around the answers
            if (showUserAnswer && question.getUserAnswer() != null && question.getUserAnswer().getAnswer() != null
                    && !question.isCorrect()) {
                // The user's answer is shown only when requested, present, and the question is not
                // correct. Example: correct answer A and user answer B give 14 characters. The
                // 5-character prefix puts A at [5,6), and the 6-character middle puts B at
                // 6+1+5=12 up to 13, just before the final full stop.
                String selectedAnswerStr = AnswerUtils.getAnswerText(question.getType(), question.getUserAnswer().getAnswer(), separator);
                ss = new SpannableString(String.format("正确答案是%s，你的答案是%s。", correctAnswerStr, selectedAnswerStr));
                ss.setSpan(new ForegroundColorSpan(getCorrectColor()), 5, 5 + correctAnswerStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getWrongColor()), 6 + correctAnswerStr.length() + 5, ss.length() - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Single sentence: the correct colour runs from offset 5 to just before the
                // trailing full stop.
                ss = new SpannableString(String.format("正确答案是%s。", correctAnswerStr));
                ss.setSpan(new ForegroundColorSpan(getCorrectColor()), 5, ss.length() - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            answerView.setText(ss);
        } else {
            addSolutionUbb(questionIndex, question);
        }
    }
    
    /**
     * Rebuilds only when a text answer view exists; the rich-text branch is not re-bound here.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        if (answerView != null) {
            getThemePlugin().applyTextColor(answerView, R.color.text_content);
            bind(questionIndex, question, showUserAnswer, customText);
        }
    }

    /**
     * Returns with nothing added when there is no correct answer or its text is empty. Only
     * multi-choice answer types, read as RichTextAnswer, produce a view.
     */
    private void addSolutionUbb(final int index, QuestionWithSolution question) {
        Answer answer = question.getCorrectAnswer();
        if (answer == null) {
            return;
        }

        if (AnswerUtils.isMultiChoiceType(answer.getType())) {
            solutionUbbView = new SolutionSectionUbbView(getContext());
            String answerText = ((RichTextAnswer) question.getCorrectAnswer()).getAnswer();
            if (TextUtils.isEmpty(answerText)) {
                return;
            }

            ((SolutionSectionUbbView) solutionUbbView).setLabelAndUbb("答案", index, answerText);

            addView(solutionUbbView);
        }
    }

    /**
     * Colours are looked up through ThemeHelper on each call, so a rebind after a theme change
     * picks up the new values.
     */
    private int getCorrectColor() {
        return ThemeHelper.getColor(getContext(), 2131100480);
    }

    private int getWrongColor() {
        return ThemeHelper.getColor(getContext(), 2131100487);
    }
}
