/*
 * Fills the landscape controller's view fields from a source view and clears them again on unbind.
 * The constructor does the lookups, and unbind undoes them once.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * Binding created per LandControlView; it keeps the target so unbind can clear the same fields.
 */
public class VipVideoView$LandControlView_ViewBinding implements Unbinder {
  private VipVideoView.LandControlView target;

  /**
   * Looks up each view under source by its resource id and casts it to the field's type. The
   * quoted text names the field being filled. The lookups run in field order, and all nine fields
   * are assigned before the constructor returns.
   */
  @UiThread
  public VipVideoView$LandControlView_ViewBinding(VipVideoView.LandControlView target, View source) {
    this.target = target;

    target.videoLandBarTopBg = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_top_bg, "field 'videoLandBarTopBg'", ImageView.class);
    target.videoLandBarBack = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_back, "field 'videoLandBarBack'", ImageView.class);
    target.videoLandBarTitle = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_title, "field 'videoLandBarTitle'", TextView.class);
    target.videoLandBarPlay = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_play, "field 'videoLandBarPlay'", ImageView.class);
    target.videoLandBarTimeCurr = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_time_curr, "field 'videoLandBarTimeCurr'", TextView.class);
    target.videoLandBarProgress = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_progress, "field 'videoLandBarProgress'", SeekBar.class);
    target.videoLandBarTimeTotal = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_time_total, "field 'videoLandBarTimeTotal'", TextView.class);
    target.videoLandBarDisFullScreen = ViewFinder.findRequiredViewAsType(source, R.id.video_land_bar_dis_full_screen, "field 'videoLandBarDisFullScreen'", ImageView.class);
    target.speedView = ViewFinder.findRequiredViewAsType(source, R.id.video_land_speed, "field 'speedView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipVideoView.LandControlView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference before nulling its fields also ensures that a later unbind
    // fails fast.
    this.target = null;

    // Nulling every bound field lets the controller stop holding its views after unbind.
    target.videoLandBarTopBg = null;
    target.videoLandBarBack = null;
    target.videoLandBarTitle = null;
    target.videoLandBarPlay = null;
    target.videoLandBarTimeCurr = null;
    target.videoLandBarProgress = null;
    target.videoLandBarTimeTotal = null;
    target.videoLandBarDisFullScreen = null;
    target.speedView = null;
  }
}
