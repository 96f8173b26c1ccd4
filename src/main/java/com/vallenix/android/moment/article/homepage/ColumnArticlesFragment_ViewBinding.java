/*
 * Binds ColumnArticlesFragment's two view fields to views found by id under the given root, and
 * clears them on unbind so the fragment stops holding the views.
 */
package com.vallenix.android.moment.article.homepage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ColumnArticlesFragment_ViewBinding implements Unbinder {
    private ColumnArticlesFragment target;

    @UiThread
    public ColumnArticlesFragment_ViewBinding(ColumnArticlesFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = ViewFinder.findViewAsType(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findViewAsType(source, AppResources2.IdRes2.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind can run once per binding; a second call finds target null and throws
        // IllegalStateException.
        ColumnArticlesFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first marks this binding as spent before the fields are nulled.
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
