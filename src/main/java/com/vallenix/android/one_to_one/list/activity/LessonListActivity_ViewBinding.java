/*
 * Implements the ButterKnife Unbinder for LessonListActivity. The constructor finds the title_bar
 * view in source, casts it to TitleBar and assigns the activity's titleBar field; unbind clears
 * that field and the target reference.
 */
package com.vallenix.android.one_to_one.list.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class LessonListActivity_ViewBinding implements Unbinder {
  private LessonListActivity target;

  @UiThread
  public LessonListActivity_ViewBinding(LessonListActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonListActivity target = this.target;
    // Because target is nulled on the first call, a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
