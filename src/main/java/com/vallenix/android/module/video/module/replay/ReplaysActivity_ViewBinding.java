/*
 * Looks up each of the replay screen's view fields in a source view by resource id and assigns it
 * onto the target activity, and clears them again on unbind. The constructor must run first and
 * fills all seven fields in one pass. unbind drops the target reference and nulls the same seven
 * fields, so the pair must stay in step whenever a field is added or removed.
 */
package com.vallenix.android.module.video.module.replay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.FbVideoView;

import unnamed.R;
import unnamed.ViewFinder;

public class ReplaysActivity_ViewBinding implements Unbinder {
  private ReplaysActivity target;

  @UiThread
  public ReplaysActivity_ViewBinding(ReplaysActivity target, View source) {
    this.target = target;

    target.videoContainer = ViewFinder.find(source, R.id.replays_video_container, "field 'videoContainer'", ViewGroup.class);
    target.videoView = ViewFinder.find(source, R.id.replays_video_view, "field 'videoView'", FbVideoView.class);
    target.descContainer = ViewFinder.find(source, R.id.replays_video_desc_container, "field 'descContainer'", RelativeLayout.class);
    // Unlike the other lookups, this one passes no class argument.
    target.controlContainer = ViewFinder.find(source, R.id.video_controller_container, "field 'controlContainer'");
    target.controllTipView = ViewFinder.find(source, R.id.video_controller_tip, "field 'controllTipView'", TextView.class);
    target.controllImgView = ViewFinder.find(source, R.id.video_controller_img, "field 'controllImgView'", ImageView.class);
    target.controllProgressBar = ViewFinder.find(source, R.id.video_controller_seekbar, "field 'controllProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaysActivity target = this.target;
    // A second unbind finds the reference already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call fails at the check
    // above.
    this.target = null;

    target.videoContainer = null;
    target.videoView = null;
    target.descContainer = null;
    target.controlContainer = null;
    target.controllTipView = null;
    target.controllImgView = null;
    target.controllProgressBar = null;
  }
}
