/*
 * Binds the filter menu's container and content area by id into the fragment, and unbind clears
 * them.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class FilterMenuFragment_ViewBinding implements Unbinder {
    private FilterMenuFragment target;

    @UiThread
    public FilterMenuFragment_ViewBinding(FilterMenuFragment target, View source) {
        this.target = target;

        target.container = ViewFinder.findView(source, R.id.menu_filter_container, "field 'container'", ViewGroup.class);
        target.contentArea = ViewFinder.findView(source, R.id.menu_filter_content_area, "field 'contentArea'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterMenuFragment target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.contentArea = null;
    }
}
