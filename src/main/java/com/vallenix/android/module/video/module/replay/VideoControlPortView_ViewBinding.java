/*
 * Assigns the portrait controller's ten view fields from a source view by resource id, and nulls
 * them on unbind. The constructor binds the top bar (back, favorite, speed), the bottom bar (play,
 * progress, time, full-screen) and the gesture layer. unbind may run only once after that.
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

public class VideoControlPortView_ViewBinding implements Unbinder {
  private VideoControlPortView target;

  @UiThread
  public VideoControlPortView_ViewBinding(VideoControlPortView target, View source) {
    this.target = target;

    target.topBar = ViewFinder.find(source, R.id.replays_port_bar_top, "field 'topBar'", ViewGroup.class);
    // Fields typed as plain View are looked up without a class argument.
    target.backView = ViewFinder.find(source, R.id.replays_port_bar_back, "field 'backView'");
    target.favoriteView = ViewFinder.find(source, R.id.replays_port_bar_favorite, "field 'favoriteView'", ImageView.class);
    target.speedView = ViewFinder.find(source, R.id.replays_port_bar_speed, "field 'speedView'", TextView.class);
    target.bottomBar = ViewFinder.find(source, R.id.replays_port_bar_bottom, "field 'bottomBar'", ViewGroup.class);
    target.playView = ViewFinder.find(source, R.id.replays_port_bar_play, "field 'playView'", ImageView.class);
    target.progressSeekBar = ViewFinder.find(source, R.id.replays_port_bar_progress, "field 'progressSeekBar'", SeekBar.class);
    target.progressTimeView = ViewFinder.find(source, R.id.replays_port_bar_progress_time, "field 'progressTimeView'", TextView.class);
    // The full-screen button is bound from the resource id named for switching to landscape.
    target.fullScreenView = ViewFinder.find(source, R.id.replays_port_bar_to_land, "field 'fullScreenView'");
    target.gestureView = ViewFinder.find(source, R.id.replays_port_bar_gesture_container, "field 'gestureView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoControlPortView target = this.target;
    // A repeated unbind throws, because the first call already cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before the fields is what makes any further unbind call fail the check
    // above.
    this.target = null;

    target.topBar = null;
    target.backView = null;
    target.favoriteView = null;
    target.speedView = null;
    target.bottomBar = null;
    target.playView = null;
    target.progressSeekBar = null;
    target.progressTimeView = null;
    target.fullScreenView = null;
    target.gestureView = null;
  }
}
