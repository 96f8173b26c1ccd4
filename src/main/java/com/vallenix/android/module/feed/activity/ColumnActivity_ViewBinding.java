/*
 * Implements butterknife's Unbinder for ColumnActivity: the constructor stores the required
 * container layout from the source view in the activity, and unbind clears it, throwing
 * IllegalStateException if called again.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources5.ViewIds;
import unnamed.ViewFinder;

public class ColumnActivity_ViewBinding implements Unbinder {
  private ColumnActivity target;

  @UiThread
  public ColumnActivity_ViewBinding(ColumnActivity target, View source) {
    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, ViewIds.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
