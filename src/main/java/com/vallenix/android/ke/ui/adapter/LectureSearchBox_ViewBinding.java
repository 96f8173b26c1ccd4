/*
 * Binds the single searchView field of LectureSearchBox and clears it in unbind. unbind nulls
 * target before the field, so a second call throws IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureSearchBox_ViewBinding implements Unbinder {
  private LectureSearchBox target;

  @UiThread
  public LectureSearchBox_ViewBinding(LectureSearchBox lectureSearchBox, View source) {
    this.target = lectureSearchBox;
    // Uses findView with no class argument, because the field is a plain View and no narrower type
    // needs to be checked.
    lectureSearchBox.searchView = ViewFinder.findView(source, AppResources4.id.searchView, "field 'searchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureSearchBox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.searchView = null;
  }
}
