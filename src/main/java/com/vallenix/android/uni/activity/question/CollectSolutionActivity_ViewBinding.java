/*
 * Binds the collect screen's three action-bar image views, looking each up in the source view as a
 * required ImageView and assigning it to the matching package-visible field. unbind clears the
 * fields and drops the target.
 */
package com.vallenix.android.uni.activity.question;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class CollectSolutionActivity_ViewBinding implements Unbinder {
  private CollectSolutionActivity target;

  @UiThread
  public CollectSolutionActivity_ViewBinding(CollectSolutionActivity target, View source) {
    this.target = target;

    // The field description is passed along for use in the error raised when a required view is
    // missing.
    target.barProgressView = ViewFinder.findRequiredViewAsType(source, 2131298418, "field 'barProgressView'", ImageView.class);
    target.barfavoriteView = ViewFinder.findRequiredViewAsType(source, 2131298416, "field 'barfavoriteView'", ImageView.class);
    target.barMoreView = ViewFinder.findRequiredViewAsType(source, 2131298417, "field 'barMoreView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectSolutionActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barProgressView = null;
    target.barfavoriteView = null;
    target.barMoreView = null;
  }
}
