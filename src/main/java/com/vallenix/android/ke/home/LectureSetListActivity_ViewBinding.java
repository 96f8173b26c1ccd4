/*
 * Wires LectureSetListActivity's titleBar field to the view with the title_bar id inside the given
 * root view, and clears that field again in unbind.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureSetListActivity_ViewBinding implements Unbinder {
  private LectureSetListActivity target;

  @UiThread
  public LectureSetListActivity_ViewBinding(LectureSetListActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureSetListActivity target = this.target;
    // Unbinding twice throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
