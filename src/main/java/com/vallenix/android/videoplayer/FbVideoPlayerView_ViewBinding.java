/*
 * Finds the six top-level views of the player layout and assigns them to a FbVideoPlayerView.
 * unbind sets them to null and drops the target, so a second call throws.
 */
package com.vallenix.android.videoplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class FbVideoPlayerView_ViewBinding implements Unbinder {
    private FbVideoPlayerView target;

    @UiThread
    public FbVideoPlayerView_ViewBinding(FbVideoPlayerView target, View source) {
        this.target = target;

        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", ViewGroup.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FbDefaultVideoView.class);
        target.controllerContainer = Utils.findRequiredViewAsType(source, R.id.video_controller, "field 'controllerContainer'", RelativeLayout.class);
        // playBigView and loadingView are looked up as plain View with no class check; the other
        // fields must match their requested class or the lookup throws.
        target.playBigView = Utils.findRequiredView(source, R.id.video_play_big, "field 'playBigView'");
        target.coverView = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'coverView'", ImageView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.video_loading, "field 'loadingView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FbVideoPlayerView target = this.target;
        // The first unbind cleared the target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoContainer = null;
        target.videoView = null;
        target.controllerContainer = null;
        target.playBigView = null;
        target.coverView = null;
        target.loadingView = null;

        // Cleared only after the fields, so the null check above can catch any reuse.
        this.target = null;
    }
}
