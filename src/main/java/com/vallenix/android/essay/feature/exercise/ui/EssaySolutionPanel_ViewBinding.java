/*
 * Connects an EssaySolutionPanel to its layout. The constructor finds the solution card in the
 * given source view and writes it into the panel's field, and unbind clears that field again.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.ExpandableCardView;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * Binds the reference answer's card by id. The view is required, so a layout without it fails when bound.
 */
public class EssaySolutionPanel_ViewBinding implements Unbinder {
    private EssaySolutionPanel target;

    @UiThread
    public EssaySolutionPanel_ViewBinding(EssaySolutionPanel target, View source) {
        this.target = target;

        target.solutionCardView = ViewFinder.findRequiredViewAsType(source, R.id.solution_card_view, "field 'solutionCardView'", ExpandableCardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssaySolutionPanel target = this.target;
        // target is set to null on the first unbind, so a second call on the same binding throws
        // instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.solutionCardView = null;
    }
}
