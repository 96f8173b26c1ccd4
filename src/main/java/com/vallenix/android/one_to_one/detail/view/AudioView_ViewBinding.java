/*
 * Implements the ButterKnife Unbinder for AudioView. The constructor finds the audio_view child in
 * source and assigns it to the target's audioView field; unbind clears that field and drops the
 * target reference.
 */
package com.vallenix.android.one_to_one.detail.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.audio.FbAudioView;

import unnamed.R;
import unnamed.ViewFinder;

public class AudioView_ViewBinding implements Unbinder {
  private AudioView target;

  @UiThread
  public AudioView_ViewBinding(AudioView target, View source) {
    this.target = target;

    target.audioView = ViewFinder.findRequiredViewAsType(source, R.id.audio_view, "field 'audioView'", FbAudioView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    // The target is nulled on the first unbind, so a second call throws IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioView = null;
  }
}
