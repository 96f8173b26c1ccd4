/*
 * Binds the five views of the favorite-select layout by id into the fragment's fields, and unbind
 * releases them again. Each lookup carries the field name, which ViewFinder receives alongside the
 * id.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.R;
import unnamed.ViewFinder;

public class FavoriteSelectFragment_ViewBinding implements Unbinder {
    private FavoriteSelectFragment target;

    @UiThread
    public FavoriteSelectFragment_ViewBinding(FavoriteSelectFragment target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findView(source, R.id.select_titlebar, "field 'titleBar'", TitleBar.class);
        target.listView = ViewFinder.findView(source, R.id.list_load_more, "field 'listView'", ListViewWithLoadMore.class);
        target.editBar = ViewFinder.findView(source, R.id.edit_delete_bar, "field 'editBar'", ViewGroup.class);
        target.tvSelect = ViewFinder.findView(source, R.id.edit_delete_select, "field 'tvSelect'", TextView.class);
        target.tvFavorite = ViewFinder.findView(source, R.id.edit_delete_btn, "field 'tvFavorite'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FavoriteSelectFragment target = this.target;
        // unbind works only once: the target is cleared first, so a second call throws instead of
        // running against a fragment whose fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.listView = null;
        target.editBar = null;
        target.tvSelect = null;
        target.tvFavorite = null;
    }
}
