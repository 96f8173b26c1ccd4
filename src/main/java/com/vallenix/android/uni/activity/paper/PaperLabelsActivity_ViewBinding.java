/*
 * Looks up the title bar by its id on a root view, stores it on PaperLabelsActivity, and nulls it
 * on unbind. Unbinding twice throws.
 */
package com.vallenix.android.uni.activity.paper;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.ViewFinder;

public class PaperLabelsActivity_ViewBinding implements Unbinder {
  private PaperLabelsActivity target;

  @UiThread
  public PaperLabelsActivity_ViewBinding(PaperLabelsActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, 2131299337, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperLabelsActivity target = this.target;
    // A null target means unbind already ran, so the call fails rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
