package com.vallenix.android.essay.feature.smartcheck.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * Binds the six child views of an EssaySingleHistoryItemView by id and clears them again. The
 * constructor looks up each view in source and stores it in the target's fields. unbind nulls
 * those fields and may run only once per binding. It differs from the mini-jam binding only in the
 * extra paper source view.
 */
public class EssaySingleHistoryItemView_ViewBinding implements Unbinder {
    /**
     * Holds the row view between binding and unbind; null means the bindings were already cleared.
     */
    private EssaySingleHistoryItemView target;

    @UiThread
    public EssaySingleHistoryItemView_ViewBinding(EssaySingleHistoryItemView target, View source) {
        this.target = target;

        // Each lookup is a required one, so the single-item layout must contain all six ids with
        // views of the listed types.
        target.paperTitleView = ViewFinder.findRequiredViewAsType(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        // The paper source view is the one lookup this binding has beyond the mini-jam one;
        // bindReport writes it on every bind.
        target.paperSourceView = ViewFinder.findRequiredViewAsType(source, R.id.paper_source, "field 'paperSourceView'", TextView.class);
        target.checkTimeView = ViewFinder.findRequiredViewAsType(source, R.id.check_time, "field 'checkTimeView'", TextView.class);
        target.scoreView = ViewFinder.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", TextView.class);
        target.scoreContainer = ViewFinder.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.unfinishedView = ViewFinder.findRequiredViewAsType(source, R.id.unfinished_view, "field 'unfinishedView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssaySingleHistoryItemView target = this.target;
        // A second unbind call finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding no longer holds
        // the view.
        this.target = null;

        target.paperTitleView = null;
        target.paperSourceView = null;
        target.checkTimeView = null;
        target.scoreView = null;
        target.scoreContainer = null;
        target.unfinishedView = null;
    }
}
