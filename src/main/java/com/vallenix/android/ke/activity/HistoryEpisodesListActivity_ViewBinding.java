/*
 * Fills HistoryEpisodesListActivity's two view fields from the source view and clears them on
 * unbind; the constructor must run before the activity uses mainContainer or listView.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.R;
import butterknife.internal.Utils;

public class HistoryEpisodesListActivity_ViewBinding implements Unbinder {
    private HistoryEpisodesListActivity target;

    @UiThread
    public HistoryEpisodesListActivity_ViewBinding(HistoryEpisodesListActivity target, View source) {
        this.target = target;

        // Butterknife's findRequiredViewAsType throws, naming the field, if the id is missing or
        // the view has a different type.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.episode_list, "field 'listView'", ListViewWithLoadMore.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryEpisodesListActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.listView = null;
    }
}
