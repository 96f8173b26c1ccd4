/*
 * Binds DownloadMaterialItemView's icon, name and size fields to required child views of the
 * source by id and type, and clears them in unbind.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class DownloadMaterialItemView_ViewBinding implements Unbinder {
    private DownloadMaterialItemView target;

    @UiThread
    public DownloadMaterialItemView_ViewBinding(DownloadMaterialItemView target, View source) {
        this.target = target;

        target.icon = ViewFinder.findRequiredViewAsType(source, R.id.material_icon, "field 'icon'", ImageView.class);
        target.episodeNameView = ViewFinder.findRequiredViewAsType(source, R.id.material_episode_name, "field 'episodeNameView'", TextView.class);
        target.sizeView = ViewFinder.findRequiredViewAsType(source, R.id.material_size, "field 'sizeView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadMaterialItemView target = this.target;
        // Unbinding works only once; target is nulled next, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, bindItem and setChecked would reach null views, so the view must not be
        // redrawn once it is unbound.
        target.icon = null;
        target.episodeNameView = null;
        target.sizeView = null;
    }
}
