/*
 * Shows a time given in seconds as text. init inflates the layout and binds timerTextView, and
 * updateTime formats the seconds with DateUtils.formatSeconds into that view.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;
import unnamed.DateUtils;

public class EssayExerciseTimerView extends FbLinearLayout {
    @BindView
    TextView timerTextView;

    public EssayExerciseTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayExerciseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayExerciseTimerView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_exercise_timer_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Needs init to have run, since timerTextView is bound there; the count is passed to the
     * formatter as given.
     */
    public void updateTime(int seconds) {
        timerTextView.setText(DateUtils.formatSeconds(seconds));
    }
}
