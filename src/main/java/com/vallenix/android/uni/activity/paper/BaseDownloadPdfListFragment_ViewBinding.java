/*
 * Butter Knife binding for BaseDownloadPdfListFragment. The constructor finds R.id.list_view under
 * the given root and stores it as recyclerView, failing if it is absent, and unbind clears it.
 */
package com.vallenix.android.uni.activity.paper;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import butterknife.internal.Utils;

public class BaseDownloadPdfListFragment_ViewBinding implements Unbinder {
    private BaseDownloadPdfListFragment target;

    @UiThread
    public BaseDownloadPdfListFragment_ViewBinding(BaseDownloadPdfListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseDownloadPdfListFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
    }
}
