/*
 * Looks up the title_bar view inside the given source view and stores it in the activity's
 * titleBar field. unbind() clears that field and the held activity reference, and it throws
 * IllegalStateException if called again once the reference is null.
 */
package com.vallenix.android.ke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureHiddenActivity_ViewBinding implements Unbinder {
  private LectureHiddenActivity target;

  @UiThread
  public LectureHiddenActivity_ViewBinding(LectureHiddenActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findView(source, AppResources4.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureHiddenActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      target.titleBar = null;

    }
  }
}
