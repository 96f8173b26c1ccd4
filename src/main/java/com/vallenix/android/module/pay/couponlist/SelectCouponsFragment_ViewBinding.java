/*
 * Binds the coupon-list fragment's RecyclerView. The constructor looks up the view with id
 * list_view inside the given root view and stores it in the fragment. unbind() drops that
 * reference and may run only once.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class SelectCouponsFragment_ViewBinding implements Unbinder {
    private SelectCouponsFragment target;

    @UiThread
    public SelectCouponsFragment_ViewBinding(SelectCouponsFragment target, View source) {
        this.target = target;
        target.recyclerView = ViewFinder.findViewAsType(source, PayResourceIds.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCouponsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field means a second unbind() fails at the null check rather
        // than silently succeeding.
        this.target = null;

        target.recyclerView = null;
    }
}
