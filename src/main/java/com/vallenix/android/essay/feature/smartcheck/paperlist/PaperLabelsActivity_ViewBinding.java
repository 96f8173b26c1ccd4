/*
 * Connects PaperLabelsActivity's titleBar field to the view with id title_bar, typed as TitleBar,
 * and sets the field back to null on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class PaperLabelsActivity_ViewBinding implements Unbinder {
  private PaperLabelsActivity target;

  @UiThread
  public PaperLabelsActivity_ViewBinding(PaperLabelsActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperLabelsActivity target = this.target;
    // Unbinding twice throws; target is cleared first, so the binding stops referencing the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
