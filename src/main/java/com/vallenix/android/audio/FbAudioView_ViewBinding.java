/*
 * Binds the audio view's seek bar and its two time labels by resource id from the source view into
 * the FbAudioView fields. unbind nulls them and the target, and throws IllegalStateException if
 * called a second time.
 */
package com.vallenix.android.audio;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AudioResources;
import unnamed.ViewFinder;

public class FbAudioView_ViewBinding implements Unbinder {
  private FbAudioView target;

  @UiThread
  public FbAudioView_ViewBinding(FbAudioView target, View source) {
    this.target = target;

    target.progressView = ViewFinder.find(source, AudioResources.Ids.fb_audio_progress, "field 'progressView'", SeekBar.class);
    target.timeTotalView = ViewFinder.find(source, AudioResources.Ids.fb_audio_time_total, "field 'timeTotalView'", TextView.class);
    target.timeCurrView = ViewFinder.find(source, AudioResources.Ids.fb_audio_time_curr, "field 'timeCurrView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FbAudioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.timeTotalView = null;
    target.timeCurrView = null;
  }
}
