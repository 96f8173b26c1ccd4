/*
 * Binds the episode set list screen's single ListView field from the layout and nulls it on
 * unbind. A second unbind throws IllegalStateException because target is cleared on the first.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeSetListActivity_ViewBinding implements Unbinder {
    private EpisodeSetListActivity target;

    @UiThread
    public EpisodeSetListActivity_ViewBinding(EpisodeSetListActivity target, View source) {
        this.target = target;

        target.listView = ViewFinder.find(source, AppResources4.id.episode_set_list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeSetListActivity target = this.target;
        // Detects a double unbind, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
