/*
 * Shows a list of answer strings on top of the base question page. createAdapter supplies a
 * MyAnswerPagerAdapter, and setOptions relies on that by casting the adapter back, handing it the
 * strings and refreshing it.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import unnamed.MyAnswerPagerAdapter;

public class EssayExerciseQuestionPage extends EssayBaseQuestionPage {
    public EssayExerciseQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayExerciseQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayExerciseQuestionPage(Context context) {
        super(context);
    }

    @Override
    protected void createAdapter() {
        adapter = new MyAnswerPagerAdapter(getContext());
    }

    public void setOptions(List<String> options) {
        MyAnswerPagerAdapter adapter = (MyAnswerPagerAdapter) this.adapter;
        adapter.setAnswers(options);
        this.adapter.notifyDataSetChanged();
    }
}
