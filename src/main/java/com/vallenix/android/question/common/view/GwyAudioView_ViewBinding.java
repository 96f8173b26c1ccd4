/*
 * Wires GwyAudioView's seek bar and two time labels to their ids under source, and clears those
 * fields on unbind.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class GwyAudioView_ViewBinding implements Unbinder {
  private GwyAudioView target;

  @UiThread
  public GwyAudioView_ViewBinding(GwyAudioView target, View source) {
    this.target = target;

    // Each view is required and must be of the stated class; the quoted text is passed only as a
    // description.
    target.progressBar = ViewFinder.findRequiredViewAsType(source, StringRes2.id.fb_audio_progress, "field 'progressBar'", SeekBar.class);
    target.playTimeView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.fb_audio_time_curr, "field 'playTimeView'", TextView.class);
    target.totalTimeView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.fb_audio_time_total, "field 'totalTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GwyAudioView target = this.target;
    // A second unbind throws, because the first one set target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.playTimeView = null;
    target.totalTimeView = null;
  }
}
