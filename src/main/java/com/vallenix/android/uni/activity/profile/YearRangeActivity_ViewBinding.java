/*
 * Binds YearRangeActivity's titleBar field to the matching view under the source view. unbind sets
 * it back to null and clears the target reference, so a second call throws IllegalStateException.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class YearRangeActivity_ViewBinding implements Unbinder {
  private YearRangeActivity target;

  @UiThread
  public YearRangeActivity_ViewBinding(YearRangeActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findTypedView(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    YearRangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
