/*
 * Binds the four views the recording activity needs: the title, timer, play button and tip text
 * are looked up by id in the source view and cast, failing if any is missing, and unbind sets them
 * back to null.
 */
package com.vallenix.android.module.interview_qa.teacher.audiorecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  private AudioRecordActivity target;

  @UiThread
  public AudioRecordActivity_ViewBinding(AudioRecordActivity target, View source) {
    this.target = target;

    target.titleView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.title, "field 'titleView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.time, "field 'timeView'", TextView.class);
    target.playBtn = ViewFinder.findRequiredViewAsType(source, AppResIds.id.playBtn, "field 'playBtn'", ImageView.class);
    target.tipView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.tip, "field 'tipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.timeView = null;
    target.playBtn = null;
    target.tipView = null;
  }
}
