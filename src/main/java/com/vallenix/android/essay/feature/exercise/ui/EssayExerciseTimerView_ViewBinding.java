/*
 * Binds EssayExerciseTimerView's one field, timerTextView, to the view ViewFinder returns for
 * timer_text_view. unbind clears it and throws if called again.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayExerciseTimerView_ViewBinding implements Unbinder {
    private EssayExerciseTimerView target;

    @UiThread
    public EssayExerciseTimerView_ViewBinding(EssayExerciseTimerView target, View source) {
        // Kept so unbind can later clear the field on the same view.
        this.target = target;

        target.timerTextView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.timer_text_view, "field 'timerTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayExerciseTimerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timerTextView = null;
    }
}
