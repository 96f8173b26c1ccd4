/*
 * Finds the fragment's list wrapper, empty container, list view and empty text view in the given
 * root view and writes them into the fragment's fields. unbind later sets those fields back to
 * null, so the fragment keeps no views once its view is gone. The constructor binds, and unbind
 * may run only once after it.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources3;
import unnamed.ViewFinder;

/**
 * Binds and clears the list and empty-state views of EssaySmartCheckHistoryFragment and its
 * subclasses.
 */
public class EssaySmartCheckHistoryFragment_ViewBinding implements Unbinder {
    private EssaySmartCheckHistoryFragment target;

    @UiThread
    public EssaySmartCheckHistoryFragment_ViewBinding(EssaySmartCheckHistoryFragment target, View source) {
        this.target = target;

        // Each lookup gets the root, the view id, a text naming the field being bound and the type
        // the view is cast to.
        target.listWrapper = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_wrapper, "field 'listWrapper'", ViewGroup.class);
        target.emptyContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.listView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
        target.emptyView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssaySmartCheckHistoryFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listWrapper = null;
        target.emptyContainer = null;
        target.listView = null;
        target.emptyView = null;
    }
}
