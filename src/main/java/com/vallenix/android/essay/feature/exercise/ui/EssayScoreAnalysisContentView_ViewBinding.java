/*
 * Connects EssayScoreAnalysisContentView's eight @BindView fields to views in its inflated layout
 * and clears them on unbind. Each lookup goes through ViewFinder with the field's resource id and
 * expected class, and the quoted field name labels a view that is missing or of the wrong type.
 * The target reference records whether the binding is live: the constructor sets it and unbind
 * nulls it first, so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.essay.ui.question.BananaScoreView;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayScoreAnalysisContentView_ViewBinding implements Unbinder {
    private EssayScoreAnalysisContentView target;

    @UiThread
    public EssayScoreAnalysisContentView_ViewBinding(EssayScoreAnalysisContentView target, View source) {
        this.target = target;

        // init reads the paints of textView and scoreView right after binding, so these lookups
        // must succeed before init can go on.
        target.textView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.text_view, "field 'textView'", TextView.class);
        target.scoreContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.scoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_view, "field 'scoreView'", TextView.class);
        target.totalScoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.total_score_view, "field 'totalScoreView'", TextView.class);
        target.arrowView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.arrow_view, "field 'arrowView'", ImageView.class);
        target.contentContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.paddingContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.padding_container, "field 'paddingContainer'", ViewGroup.class);
        target.bananaScoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.banana_score_view, "field 'bananaScoreView'", BananaScoreView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayScoreAnalysisContentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the inflated child views, so the
        // target must not use them after unbind.
        target.textView = null;
        target.scoreContainer = null;
        target.scoreView = null;
        target.totalScoreView = null;
        target.arrowView = null;
        target.contentContainer = null;
        target.paddingContainer = null;
        target.bananaScoreView = null;
    }
}
