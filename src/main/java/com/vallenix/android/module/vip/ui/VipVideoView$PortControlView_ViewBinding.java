/*
 * Fills the portrait controller's six view fields from a source view by resource id, and nulls
 * them again on unbind. Unbind works only once per binding.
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
 * Binding object kept per PortControlView, holding the target until unbind.
 */
public class VipVideoView$PortControlView_ViewBinding implements Unbinder {
  private VipVideoView.PortControlView target;

  /**
   * Each lookup resolves an id under source and casts the view to the field's declared type. The
   * quoted text names the field it fills.
   */
  @UiThread
  public VipVideoView$PortControlView_ViewBinding(VipVideoView.PortControlView target, View source) {
    this.target = target;

    target.videoPortPlay = ViewFinder.findRequiredViewAsType(source, R.id.video_port_play, "field 'videoPortPlay'", ImageView.class);
    target.videoPortTimeCurr = ViewFinder.findRequiredViewAsType(source, R.id.video_port_time_curr, "field 'videoPortTimeCurr'", TextView.class);
    target.videoPortProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.video_port_progress_bar, "field 'videoPortProgressBar'", SeekBar.class);
    target.videoPortTimeTotal = ViewFinder.findRequiredViewAsType(source, R.id.video_port_time_total, "field 'videoPortTimeTotal'", TextView.class);
    target.videoFullScreen = ViewFinder.findRequiredViewAsType(source, R.id.video_full_screen, "field 'videoFullScreen'", ImageView.class);
    target.speedView = ViewFinder.findRequiredViewAsType(source, R.id.video_port_speed, "field 'speedView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipVideoView.PortControlView target = this.target;
    // The target is cleared just below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the six fields releases the controller's hold on its views.
    target.videoPortPlay = null;
    target.videoPortTimeCurr = null;
    target.videoPortProgressBar = null;
    target.videoPortTimeTotal = null;
    target.videoFullScreen = null;
    target.speedView = null;
  }
}
