/*
 * Finds the six portrait control widgets in the source view and assigns them to a
 * FbVideoPlayerView.PortControlView. unbind sets them back to null and forgets the target, so
 * calling it a second time throws.
 */
package com.vallenix.android.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class FbVideoPlayerView$PortControlView_ViewBinding implements Unbinder {
    private FbVideoPlayerView.PortControlView target;

    @UiThread
    public FbVideoPlayerView$PortControlView_ViewBinding(FbVideoPlayerView.PortControlView target, View source) {
        this.target = target;

        // A missing id, or a view whose class does not match, makes the lookup throw with the
        // field name in its message, so the portrait controller layout must provide every id used
        // here.
        target.videoPortPlay = Utils.findRequiredViewAsType(source, R.id.video_port_play, "field 'videoPortPlay'", ImageView.class);
        target.videoPortTimeCurr = Utils.findRequiredViewAsType(source, R.id.video_port_time_curr, "field 'videoPortTimeCurr'", TextView.class);
        target.videoPortProgressBar = Utils.findRequiredViewAsType(source, R.id.video_port_progress_bar, "field 'videoPortProgressBar'", SeekBar.class);
        target.videoPortTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_port_time_total, "field 'videoPortTimeTotal'", TextView.class);
        target.videoFullScreen = Utils.findRequiredViewAsType(source, R.id.video_full_screen, "field 'videoFullScreen'", ImageView.class);
        // The speed label has its own id, separate from the landscape one, even though both
        // controllers store it in a field named speedView.
        target.speedView = Utils.findRequiredViewAsType(source, R.id.video_port_speed, "field 'speedView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FbVideoPlayerView.PortControlView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoPortPlay = null;
        target.videoPortTimeCurr = null;
        target.videoPortProgressBar = null;
        target.videoPortTimeTotal = null;
        target.videoFullScreen = null;
        target.speedView = null;

        this.target = null;
    }
}
