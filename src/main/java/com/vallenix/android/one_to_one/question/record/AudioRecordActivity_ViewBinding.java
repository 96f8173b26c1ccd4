/*
 * Connects the five views of the audio recording screen to AudioRecordActivity's fields and clears
 * them again. The constructor looks each view up by id in source and requires the stated type, the
 * SoundWave included. unbind nulls all five fields and throws if the binding was already cleared.
 */
package com.vallenix.android.one_to_one.question.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.SoundWave;

import unnamed.R;
import unnamed.ViewFinder;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  private AudioRecordActivity target;

  @UiThread
  public AudioRecordActivity_ViewBinding(AudioRecordActivity target, View source) {
    this.target = target;

    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.playBtn = ViewFinder.findRequiredViewAsType(source, R.id.playBtn, "field 'playBtn'", ImageView.class);
    target.tipView = ViewFinder.findRequiredViewAsType(source, R.id.tip, "field 'tipView'", TextView.class);
    target.soundWave = ViewFinder.findRequiredViewAsType(source, R.id.sound_ware, "field 'soundWave'", SoundWave.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordActivity target = this.target;
    // Taking and clearing target up front makes a second unbind fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.timeView = null;
    target.playBtn = null;
    target.tipView = null;
    target.soundWave = null;
  }
}
