/*
 * Binds EssayMyAnswerPanel's myAnswerView to the view ViewFinder returns for my_answer_view, and
 * unbind clears that field.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayMyAnswerPanel_ViewBinding implements Unbinder {
    private EssayMyAnswerPanel target;

    @UiThread
    public EssayMyAnswerPanel_ViewBinding(EssayMyAnswerPanel target, View source) {
        this.target = target;

        target.myAnswerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.my_answer_view, "field 'myAnswerView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayMyAnswerPanel target = this.target;
        // The first unbind drops the target, so any later call stops here with an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myAnswerView = null;
    }
}
