/*
 * Shows one writing question of an exercise sheet and, below it, the text the user has already
 * written for it. Everything it displays comes through the Delegate. bindQuestion fills the index
 * header from the sheet held by the delegate's QuestionSheet, renders the title, then calls
 * updateAnswerView, which reads the saved WritingAnswer for arrayIndex. Tapping the input area
 * hands arrayIndex back to the delegate to open the writing screen, and toggling the mark in the
 * header goes to the delegate keyed by questionId. The delegate must be set before binding, since
 * getQuestion, onQuestionMissing and bindQuestion use it without a null check.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.QuestionSheet;
import unnamed.QuestionTitleRenderer;

public class QuestionWritingFragment extends BaseQuestionFragment<Question> {
    @BindView
    ViewGroup container;
    @BindView
    QuestionIndexView indexView;
    @BindView
    UniUbbView descView;
    @BindView
    View inputView;

    /**
     * Supplies the question, the sheet controller, mark state and answer saving; it is held only
     * in this field, not in the arguments bundle.
     */
    QuestionWritingFragment.Delegate delegate;
    /**
     * The answer row currently in container, kept so the next updateAnswerView can remove it
     * before adding a new one.
     */
    View answerView;

    /**
     * Exercise id, question id and position go into the arguments under the keys below, while the
     * delegate is attached directly, so an instance built any other way needs setDelegate before
     * it is bound.
     */
    public static QuestionWritingFragment newInstance(int exerciseId, int questionId, int arrayIndex, QuestionWritingFragment.Delegate delegate) {
        QuestionWritingFragment fragment = new QuestionWritingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("exerciseId", exerciseId);
        bundle.putInt("questionId", questionId);
        bundle.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(bundle);
        fragment.setDelegate(delegate);

        return fragment;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public QuestionWritingFragment setDelegate(QuestionWritingFragment.Delegate delegate) {
        this.delegate = delegate;

        return this;
    }

    @Override
    public Question getQuestion() {
        return this.delegate.getQuestion(this.arrayIndex);
    }

    /**
     * When no question is available for this position, the delegate is asked to save the answer at
     * arrayIndex.
     */
    @Override
    public void onQuestionMissing() {
        this.delegate.saveAnswer(this.arrayIndex);
    }

    @Override
    public void bindQuestion(int arrayIndex, Question solution) {
        QuestionSheet controller = this.delegate.getExerciseController();
        Exercise exercise = controller.getExercise();
        // Without an exercise or a sheet the header shows an empty name and a question count of 0.
        String sheetName = "";
        int arrayCount = 0;
        if(exercise != null && exercise.getSheet() != null) {
            Sheet sheet = exercise.getSheet();
            sheetName = sheet.getName();
            arrayCount = sheet.getQuestionCount();
        }

        // The marked flag is looked up by questionId while the position uses arrayIndex; the
        // header's toggle callback goes to onIndexChanged.
        this.indexView.bindWithListener(sheetName, arrayCount, this.arrayIndex, true, this.delegate.isMarked(this.questionId), QuestionIndexView.Mode.QUESTION, isMarked -> this.onIndexChanged(isMarked));
        int courseId = CourseManager.getInstance().getCurrentCourseId();
        // The optional flag comes from the controller for this position, and the title is rendered
        // for the current course id.
        QuestionTitleRenderer.renderQuestionTitle(this.descView, courseId, arrayIndex, solution, true, controller.isOptional(this.arrayIndex));
        this.updateAnswerView();
    }

    private void onIndexChanged(boolean isMarked) {
        this.delegate.setMarked(this.questionId, isMarked);
    }

    /**
     * Rebuilds the answer row: any previous row is removed first, and a new one is inflated only
     * when saved text exists, so an empty answer leaves no row. Does nothing while no delegate or
     * question is available.
     */
    public void updateAnswerView() {
        if(this.delegate != null) {
            Question question = this.delegate.getQuestion(this.arrayIndex);
            if(question != null) {
                String text = "";
                if(question != null) {
                    UserAnswer userAnswer = this.delegate.getExerciseController().getUserAnswer(this.arrayIndex);
                    if(userAnswer != null && userAnswer.getAnswer() != null) {
                        // The stored answer is cast to WritingAnswer; an answer of any other type
                        // throws ClassCastException.
                        text = ((WritingAnswer)userAnswer.getAnswer()).getAnswer();
                    }
                }

                if(this.answerView != null) {
                    this.container.removeView(this.answerView);
                }

                if(!CollectionUtils.isEmpty(text)) {
                    this.answerView = LayoutInflater.from(this.getContext()).inflate(2131493787, (ViewGroup)null);
                    // Added at full width and content height at the end of container, after the
                    // views from the layout.
                    this.container.addView(this.answerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((TextView)this.answerView.findViewById(2131298481)).setText(text);
                }
            }
        }

    }

    @Override
    public void afterContentViewCreated() {
        // Taps on the input area are routed to onInputClicked.
        this.inputView.setOnClickListener(v -> this.onInputClicked(v));
    }

    private void onInputClicked(View v) {
        if(this.delegate != null) {
            // The delegate opens writing for this position; taps made before a delegate is set are
            // ignored.
            this.delegate.openWriting(this.arrayIndex);
        }
    }

    @Override
    public void refreshAnswer(Question solution) {

    }

    @Override
    public int getLayoutId() {
        return 2131493788;
    }

    /**
     * Callbacks the hosting screen provides; positions are arrayIndex values, while marks are
     * keyed by questionId.
     */
    public interface Delegate {
        Question getQuestion(int arrayIndex);

        QuestionSheet getExerciseController();

        void setMarked(int questionId, boolean marked);

        void saveAnswer(int arrayIndex);

        boolean isMarked(int questionId);

        void openWriting(int arrayIndex);
    }
}
