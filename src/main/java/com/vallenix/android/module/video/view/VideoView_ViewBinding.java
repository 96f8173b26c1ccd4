/*
 * Fills VideoView's six bound fields from ids under a source view: the surface, the closed and
 * loading overlays, the nick area and label, and the countdown. unbind sets all of them back to
 * null.
 */
package com.vallenix.android.module.video.view;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class VideoView_ViewBinding implements Unbinder {
    private VideoView target;

    @UiThread
    public VideoView_ViewBinding(VideoView target, View source) {
        this.target = target;

        target.surfaceView = ViewFinder.findRequiredViewAsType(source, R.id.video_view_surface, "field 'surfaceView'", SurfaceView.class);
        target.notOpenView = ViewFinder.findRequiredView(source, R.id.video_view_not_open, "field 'notOpenView'");
        target.loadingView = ViewFinder.findRequiredView(source, R.id.video_view_loading, "field 'loadingView'");
        target.nickArea = ViewFinder.findRequiredViewAsType(source, R.id.video_view_nick_area, "field 'nickArea'", ViewGroup.class);
        target.nickView = ViewFinder.findRequiredViewAsType(source, R.id.video_view_nick, "field 'nickView'", TextView.class);
        // The countdown is bound as a VideoMicTimeView, so VideoView can call setTime on it.
        target.countDownView = ViewFinder.findRequiredViewAsType(source, R.id.video_view_countdown, "field 'countDownView'", VideoMicTimeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoView target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the target's views are released, so VideoView methods that use them must not
        // run.
        target.surfaceView = null;
        target.notOpenView = null;
        target.loadingView = null;
        target.nickArea = null;
        target.nickView = null;
        target.countDownView = null;
    }
}
