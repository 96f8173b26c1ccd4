/*
 * Fills the pull-refresh wrapper, the pull container and the list view of a BaseListFragment from
 * its inflated layout by id, and unbind sets them back to null. After unbind, listView is null,
 * which finishLoad checks for, and a second unbind throws IllegalStateException.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class BaseListFragment_ViewBinding implements Unbinder {
    private BaseListFragment target;

    @UiThread
    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        target.pullRefreshWrapper = ViewFinder.findViewAsType(source, AppResources4.id.pull_refresh_wrapper, "field 'pullRefreshWrapper'", ViewGroup.class);
        target.pullRefreshContainer = ViewFinder.findViewAsType(source, AppResources4.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
        target.listView = ViewFinder.findViewAsType(source, AppResources4.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        // The target is read and cleared first, so a repeated call hits the null check and fails
        // before any field is touched.
        BaseListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullRefreshWrapper = null;
        target.pullRefreshContainer = null;
        target.listView = null;
    }

}
