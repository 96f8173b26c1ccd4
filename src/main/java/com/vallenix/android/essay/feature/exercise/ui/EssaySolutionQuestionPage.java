/*
 * Fills the essay question pager with solution pages. It keeps the base page's behaviour and only
 * swaps in an adapter whose extra view under each question is an EssaySolutionPanel built from
 * that position's QuestionSolution.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.essay.data.question.QuestionSolution;

import unnamed.QuestionSolutionPagerAdapter;

/**
 * Solution variant of the question pager: under each question, its reference answer.
 */
public class EssaySolutionQuestionPage extends EssayBaseQuestionPage {

    public EssaySolutionQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssaySolutionQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssaySolutionQuestionPage(Context context) {
        super(context);
    }

    @Override
    protected void createAdapter() {
        adapter = new QuestionSolutionPagerAdapter(getContext()) {
            @Override
            protected View createAdditionalView(int position) {
                // A null list, a position outside it or a null entry gives null, so that page gets
                // no panel instead of an exception.
                if (solutions == null || position < 0 || position >= solutions.size()) {
                    return null;
                }
                QuestionSolution solution = solutions.get(position);
                if (solution == null) {
                    return null;
                }
                // A new panel is built on each call and filled straight away with the question's
                // solution.
                EssaySolutionPanel panel = new EssaySolutionPanel(context);
                panel.setSolution(solution);
                return panel;
            }
        };
    }
}
