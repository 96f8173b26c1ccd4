/*
 * Binds the episode list screen's title bar, containers, list view and pull-to-refresh layout to
 * its fields, and nulls all five on unbind. Each id is resolved with ViewFinder.find along with a
 * field label and a target class. The target reference is cleared first, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeListActivity_ViewBinding implements Unbinder {
    private EpisodeListActivity target;

    @UiThread
    public EpisodeListActivity_ViewBinding(EpisodeListActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.find(source, AppResources4.id.title_bar, "field 'titleBar'", TitleBar.class);
        // The field named downloadContainer is filled from the episode_container id, not from a
        // download-specific one.
        target.downloadContainer = ViewFinder.find(source, AppResources4.id.episode_container, "field 'downloadContainer'", ViewGroup.class);
        target.mainContainer = ViewFinder.find(source, AppResources4.id.episode_main_wrapper, "field 'mainContainer'", ViewGroup.class);
        target.listView = ViewFinder.find(source, AppResources4.id.episode_list_view, "field 'listView'", ListViewWithLoadMore.class);
        target.pullRefreshContainer = ViewFinder.find(source, AppResources4.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeListActivity target = this.target;
        // Fails fast on a repeated unbind instead of nulling fields on an activity that was
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.downloadContainer = null;
        target.mainContainer = null;
        target.listView = null;
        target.pullRefreshContainer = null;
    }
}
