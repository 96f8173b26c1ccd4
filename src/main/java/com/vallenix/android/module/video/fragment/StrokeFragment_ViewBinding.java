/*
 * Connects StrokeFragment's strokeView field to the view with id stroke_view in the inflated
 * layout, and unbind clears that field again.
 */
package com.vallenix.android.module.video.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.StrokeView;

import unnamed.ViewFinder;
import unnamed.VideoResources;

public class StrokeFragment_ViewBinding implements Unbinder {
  private StrokeFragment target;

  @UiThread
  public StrokeFragment_ViewBinding(StrokeFragment target, View source) {
    this.target = target;

    target.strokeView = ViewFinder.findRequiredViewAsType(source, VideoResources.id.stroke_view, "field 'strokeView'", StrokeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StrokeFragment target = this.target;
    // A second unbind call fails here, because the line below sets target to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.strokeView = null;
  }
}
