/*
 * Binds EssayScoreAnalysisView's single tree-view field by resource id through ViewFinder and
 * nulls it on unbind; a second unbind throws IllegalStateException because target is already
 * cleared.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayScoreAnalysisView_ViewBinding implements Unbinder {
    private EssayScoreAnalysisView target;

    @UiThread
    public EssayScoreAnalysisView_ViewBinding(EssayScoreAnalysisView target, View source) {
        this.target = target;

        target.scoreAnalysisTreeView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_analysis_tree_view, "field 'scoreAnalysisTreeView'", EssayScoreAnalysisTreeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayScoreAnalysisView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreAnalysisTreeView = null;
    }
}
