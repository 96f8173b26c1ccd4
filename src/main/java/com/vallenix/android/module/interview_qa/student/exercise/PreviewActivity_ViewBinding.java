/*
 * Binds PreviewActivity's video view field to the layout view with id bg_video and clears that
 * field again on unbind.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.FbVideoView;

import unnamed.R;
import butterknife.internal.Utils;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared, so a second unbind throws
   * IllegalStateException.
   */
  private PreviewActivity target;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.bgVideoView = Utils.findRequiredViewAsType(source, R.id.bg_video, "field 'bgVideoView'", FbVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgVideoView = null;
  }
}
