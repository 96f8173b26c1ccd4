/*
 * Assigns the landscape controller's nineteen view fields from a source view by resource id, and
 * nulls every one of them on unbind. The lookups follow the screen's layout: the top bar buttons,
 * the menu with its brightness bar, the quality popup and its three options, the bottom bar
 * controls, and the gesture layer. Construct once, then unbind at most once.
 */
package com.vallenix.android.module.video.module.replay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class VideoControlLandView_ViewBinding implements Unbinder {
  private VideoControlLandView target;

  @UiThread
  public VideoControlLandView_ViewBinding(VideoControlLandView target, View source) {
    this.target = target;

    // The top bar container and its back, download, favorite, rotation lock and more buttons.
    target.topBar = ViewFinder.find(source, R.id.replays_land_bar_top_container, "field 'topBar'", ViewGroup.class);
    // Fields declared as plain View are found without a class argument.
    target.backView = ViewFinder.find(source, R.id.replays_land_bar_back, "field 'backView'");
    target.downloadView = ViewFinder.find(source, R.id.replays_land_bar_download, "field 'downloadView'", ImageView.class);
    target.favoriteView = ViewFinder.find(source, R.id.replays_land_bar_favorite, "field 'favoriteView'", ImageView.class);
    target.rotationLockView = ViewFinder.find(source, R.id.replays_land_bar_rotation_lock, "field 'rotationLockView'", ImageView.class);
    target.moreView = ViewFinder.find(source, R.id.replays_land_bar_more, "field 'moreView'");
    // The menu container holding the brightness bar.
    target.menuContainer = ViewFinder.find(source, R.id.replays_land_bar_menu_container, "field 'menuContainer'");
    target.brightnessBar = ViewFinder.find(source, R.id.replays_land_bar_menu_brightness, "field 'brightnessBar'", SeekBar.class);
    // The quality popup and its low, normal and high option views.
    target.qualityContainer = ViewFinder.find(source, R.id.replays_land_bar_quality_container, "field 'qualityContainer'");
    target.qualityLowView = ViewFinder.find(source, R.id.replays_land_bar_quality_low, "field 'qualityLowView'", TextView.class);
    target.qualityNormalView = ViewFinder.find(source, R.id.replays_land_bar_quality_normal, "field 'qualityNormalView'", TextView.class);
    target.qualityHighView = ViewFinder.find(source, R.id.replays_land_bar_quality_high, "field 'qualityHighView'", TextView.class);
    // The bottom bar with play, progress, elapsed time, current quality and speed.
    target.bottomBar = ViewFinder.find(source, R.id.replays_land_bar_bottom_container, "field 'bottomBar'", ViewGroup.class);
    target.playView = ViewFinder.find(source, R.id.replays_land_bar_play, "field 'playView'");
    target.progressBar = ViewFinder.find(source, R.id.replays_land_bar_progress, "field 'progressBar'", SeekBar.class);
    target.progressTextView = ViewFinder.find(source, R.id.replays_land_bar_progress_time, "field 'progressTextView'", TextView.class);
    target.currQuanlityView = ViewFinder.find(source, R.id.replays_land_bar_quality, "field 'currQuanlityView'", TextView.class);
    target.speedView = ViewFinder.find(source, R.id.replays_land_bar_speed, "field 'speedView'", TextView.class);
    // The gesture layer returned by getGestureView.
    target.gestureView = ViewFinder.find(source, R.id.replays_land_bar_gesture_container, "field 'gestureView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoControlLandView target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first is what arms the check above for any later call.
    this.target = null;

    target.topBar = null;
    target.backView = null;
    target.downloadView = null;
    target.favoriteView = null;
    target.rotationLockView = null;
    target.moreView = null;
    target.menuContainer = null;
    target.brightnessBar = null;
    target.qualityContainer = null;
    target.qualityLowView = null;
    target.qualityNormalView = null;
    target.qualityHighView = null;
    target.bottomBar = null;
    target.playView = null;
    target.progressBar = null;
    target.progressTextView = null;
    target.currQuanlityView = null;
    target.speedView = null;
    target.gestureView = null;
  }
}
