/*
 * Fills EssayReportTitleView's title and rank fields from the views found by id under source, and
 * nulls them on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayReportTitleView_ViewBinding implements Unbinder {
    private EssayReportTitleView target;

    @UiThread
    public EssayReportTitleView_ViewBinding(EssayReportTitleView target, View source) {
        this.target = target;

        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.title_view, "field 'titleView'", TextView.class);
        target.rankView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.rank_view, "field 'rankView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayReportTitleView target = this.target;
        // Calling unbind twice throws because the target reference is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.rankView = null;
    }
}
