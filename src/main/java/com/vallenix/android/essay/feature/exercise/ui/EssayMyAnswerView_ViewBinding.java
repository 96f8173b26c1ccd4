/*
 * Connects EssayMyAnswerView's six @BindView fields to views in its inflated layout and releases
 * them again. The constructor looks each field up by resource id and expected class through
 * ViewFinder, and the quoted field name labels a view that is missing or of the wrong type. unbind
 * nulls every field so the target no longer holds the child views, and it can succeed only once
 * per binding.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ubb.UbbView;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayMyAnswerView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private EssayMyAnswerView target;

    @UiThread
    public EssayMyAnswerView_ViewBinding(EssayMyAnswerView target, View source) {
        this.target = target;

        target.myAnswerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.my_answer_view, "field 'myAnswerView'", UbbView.class);
        target.scoreContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.scoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_view, "field 'scoreView'", TextView.class);
        target.totalScoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.total_score_view, "field 'totalScoreView'", TextView.class);
        target.summaryDiagnoseContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.summary_diagnose_container, "field 'summaryDiagnoseContainer'", ViewGroup.class);
        target.summaryDiagnoseView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.summary_diagnose_view, "field 'summaryDiagnoseView'", EssayAnalysisDiagnoseView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayMyAnswerView target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myAnswerView = null;
        target.scoreContainer = null;
        target.scoreView = null;
        target.totalScoreView = null;
        target.summaryDiagnoseContainer = null;
        target.summaryDiagnoseView = null;
    }
}
