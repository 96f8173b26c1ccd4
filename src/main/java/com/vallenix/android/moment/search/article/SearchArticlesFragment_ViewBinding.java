/*
 * Butter Knife binding for the article search fragment. The constructor finds the pull-to-refresh
 * container and the list in the source view and assigns them, failing if either is missing or of
 * the wrong type. unbind nulls both fields and the stored target.
 */
package com.vallenix.android.moment.search.article;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import butterknife.internal.Utils;

public class SearchArticlesFragment_ViewBinding implements Unbinder {
    private SearchArticlesFragment target;

    @UiThread
    public SearchArticlesFragment_ViewBinding(SearchArticlesFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, AppResources2.IdRes2.list_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchArticlesFragment target = this.target;
        // Bindings can be cleared only once; a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.listView = null;
    }
}
