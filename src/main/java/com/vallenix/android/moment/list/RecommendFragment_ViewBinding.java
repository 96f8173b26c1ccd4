/*
 * Looks up the fragment's refresh container and list in the inflated view and assigns them to its
 * fields; unbind clears both fields and the stored target.
 */
package com.vallenix.android.moment.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class RecommendFragment_ViewBinding implements Unbinder {

    private RecommendFragment target;

    @UiThread
    public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
        this.target = target;
        // Each lookup names the field it fills and fails if the view is absent or of another
        // class.
        target.refreshLayout = ViewFinder.findRequiredViewAsType(
                source, AppResources2.IdRes2.pull_refresh_container, "field 'refreshLayout'",
                SmartRefreshLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(
                source, AppResources2.IdRes2.list_view, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
