/*
 * Connects EssayMiniJamReportTitleView's five text fields to the views inflated under source and
 * clears them again; the constructor does the lookup and unbind undoes it.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayMiniJamReportTitleView_ViewBinding implements Unbinder {
    private EssayMiniJamReportTitleView target;

    @UiThread
    public EssayMiniJamReportTitleView_ViewBinding(EssayMiniJamReportTitleView target, View source) {
        this.target = target;

        // Each field is looked up by its id under source as a TextView; the quoted text names the
        // field being filled.
        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.title_view, "field 'titleView'", TextView.class);
        target.rankView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.rank_view, "field 'rankView'", TextView.class);
        target.submitTimeView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.submit_time_view, "field 'submitTimeView'", TextView.class);
        target.submitRankView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.submit_rank_view, "field 'submitRankView'", TextView.class);
        target.userCountView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.user_count_view, "field 'userCountView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayMiniJamReportTitleView target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before it nulls the view's fields.
        this.target = null;

        target.titleView = null;
        target.rankView = null;
        target.submitTimeView = null;
        target.submitRankView = null;
        target.userCountView = null;
    }
}
