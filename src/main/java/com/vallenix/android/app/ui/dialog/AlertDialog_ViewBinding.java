/*
 * Connects AlertDialog's annotated view fields to views in an inflated layout, and later clears
 * them. ButterKnife.bind finds this class by the target's class name and runs the constructor,
 * which looks up each view by its id in source. unbind nulls those fields again.
 */
package com.vallenix.android.app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class AlertDialog_ViewBinding implements Unbinder {
  private AlertDialog target;

  @UiThread
  public AlertDialog_ViewBinding(AlertDialog target, View source) {
    this.target = target;

    target.maskView = ViewFinder.findRequiredView(source, AppResources.id.dialog_mask, "field 'maskView'");
    target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_title, "field 'titleView'", TextView.class);
    target.messageView = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_message, "field 'messageView'", TextView.class);
    target.positiveBtn = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_positive_btn, "field 'positiveBtn'", TextView.class);
    target.negativeBtn = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_negative_btn, "field 'negativeBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialog target = this.target;
    // A second call to unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.titleView = null;
    target.messageView = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
  }
}
