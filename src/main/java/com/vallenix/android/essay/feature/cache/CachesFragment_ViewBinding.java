/*
 * Connects CachesFragment's recyclerView field to the list_view view inside the given root and
 * later releases it. The constructor requires that view to be present; unbind clears the reference
 * once, and a second call throws IllegalStateException because target is already null.
 */
package com.vallenix.android.essay.feature.cache;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class CachesFragment_ViewBinding implements Unbinder {
    private CachesFragment target;

    @UiThread
    public CachesFragment_ViewBinding(CachesFragment target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CachesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
