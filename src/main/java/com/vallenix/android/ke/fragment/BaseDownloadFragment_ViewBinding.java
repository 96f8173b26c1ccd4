/*
 * Fills the view fields of a BaseDownloadFragment from its inflated layout and clears them again.
 * The constructor looks up each view by id under the given root and casts it to the field's type.
 * unbind nulls the same fields and may run only once per binding.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class BaseDownloadFragment_ViewBinding implements Unbinder {
    private BaseDownloadFragment target;

    @UiThread
    public BaseDownloadFragment_ViewBinding(BaseDownloadFragment target, View source) {
        this.target = target;

        // The third argument is a label that names the field being filled.
        target.mainContainer = ViewFinder.findViewAsType(source, AppResources4.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.downloadContainer = ViewFinder.findViewAsType(source, AppResources4.id.download_container, "field 'downloadContainer'", ViewGroup.class);
        target.listView = ViewFinder.findViewAsType(source, AppResources4.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
        // The edit bar is bound to edit_delete_bar, and the select and delete buttons below are
        // bound to edit_delete_select and edit_delete_btn, so these ids do not match the field
        // names.
        target.editBar = ViewFinder.findViewAsType(source, AppResources4.id.edit_delete_bar, "field 'editBar'", ViewGroup.class);
        target.spaceContainer = ViewFinder.findViewAsType(source, AppResources4.id.space_container, "field 'spaceContainer'", ViewGroup.class);
        target.spaceView = ViewFinder.findViewAsType(source, AppResources4.id.space_view, "field 'spaceView'", TextView.class);
        target.editSelectView = ViewFinder.findViewAsType(source, AppResources4.id.edit_delete_select, "field 'editSelectView'", TextView.class);
        target.editDeleteView = ViewFinder.findViewAsType(source, AppResources4.id.edit_delete_btn, "field 'editDeleteView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseDownloadFragment target = this.target;
        // A second unbind finds target already null and throws, so the fragment must call it
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // on to the fragment.
        this.target = null;

        target.mainContainer = null;
        target.downloadContainer = null;
        target.listView = null;
        target.editBar = null;
        target.spaceContainer = null;
        target.spaceView = null;
        target.editSelectView = null;
        target.editDeleteView = null;
    }
}
