/*
 * Binds the report activity's recycler view and title bar to the layout ids recycle_view and
 * report_bar, each requested as its expected type. unbind clears both fields again.
 */
package com.vallenix.android.shenlun.trainingcamp.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class ShenlunCampReportActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The guard in unbind relies on this.
     */
    private ShenlunCampReportActivity target;

    @UiThread
    public ShenlunCampReportActivity_ViewBinding(ShenlunCampReportActivity target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources6.id.report_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShenlunCampReportActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view references so they are not kept after unbinding.
        target.recyclerView = null;
        target.titleBar = null;
    }
}
