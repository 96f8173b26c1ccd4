/*
 * Connects ReportDifficultyView's difficultyView field to the TextView with id difficulty_view
 * inside the given source view, and clears it again on unbind.
 */
package com.vallenix.android.business.question.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class ReportDifficultyView_ViewBinding implements Unbinder {
    private ReportDifficultyView target;

    @UiThread
    public ReportDifficultyView_ViewBinding(ReportDifficultyView target, View source) {
        this.target = target;

        target.difficultyView = ViewFinder.findRequiredViewAsType(source, R.id.difficulty_view, "field 'difficultyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportDifficultyView target = this.target;
        // Because target is cleared below, a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.difficultyView = null;
    }
}
