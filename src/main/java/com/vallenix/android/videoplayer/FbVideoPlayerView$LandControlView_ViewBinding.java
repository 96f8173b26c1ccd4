/*
 * Finds each landscape control widget in the source view and stores it in the matching field of a
 * FbVideoPlayerView.LandControlView. The constructor fills all nine fields at once. unbind later
 * sets the same fields to null and drops the target, so it works only once: a second call finds no
 * target and throws.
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

public class FbVideoPlayerView$LandControlView_ViewBinding implements Unbinder {
    private FbVideoPlayerView.LandControlView target;

    @UiThread
    public FbVideoPlayerView$LandControlView_ViewBinding(FbVideoPlayerView.LandControlView target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from the source
        // view or the view has another class, so the landscape layout must contain all nine ids
        // with matching widget types.
        target.videoLandBarTopBg = Utils.findRequiredViewAsType(source, R.id.video_land_bar_top_bg, "field 'videoLandBarTopBg'", ImageView.class);
        target.videoLandBarBack = Utils.findRequiredViewAsType(source, R.id.video_land_bar_back, "field 'videoLandBarBack'", ImageView.class);
        target.videoLandBarTitle = Utils.findRequiredViewAsType(source, R.id.video_land_bar_title, "field 'videoLandBarTitle'", TextView.class);
        target.videoLandBarPlay = Utils.findRequiredViewAsType(source, R.id.video_land_bar_play, "field 'videoLandBarPlay'", ImageView.class);
        target.videoLandBarTimeCurr = Utils.findRequiredViewAsType(source, R.id.video_land_bar_time_curr, "field 'videoLandBarTimeCurr'", TextView.class);
        target.videoLandBarProgress = Utils.findRequiredViewAsType(source, R.id.video_land_bar_progress, "field 'videoLandBarProgress'", SeekBar.class);
        target.videoLandBarTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_land_bar_time_total, "field 'videoLandBarTimeTotal'", TextView.class);
        target.videoLandBarDisFullScreen = Utils.findRequiredViewAsType(source, R.id.video_land_bar_dis_full_screen, "field 'videoLandBarDisFullScreen'", ImageView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.video_land_speed, "field 'speedView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FbVideoPlayerView.LandControlView target = this.target;
        // A null target means unbind already ran, so a repeated call throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoLandBarTopBg = null;
        target.videoLandBarBack = null;
        target.videoLandBarTitle = null;
        target.videoLandBarPlay = null;
        target.videoLandBarTimeCurr = null;
        target.videoLandBarProgress = null;
        target.videoLandBarTimeTotal = null;
        target.videoLandBarDisFullScreen = null;
        target.speedView = null;

        // The target is dropped only after every field is cleared, which is what lets the check
        // above catch a second unbind.
        this.target = null;
    }
}
