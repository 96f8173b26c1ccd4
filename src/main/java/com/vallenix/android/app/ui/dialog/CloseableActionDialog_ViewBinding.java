/*
 * Links CloseableActionDialog's six annotated fields to views found by id in the inflated layout,
 * and unbind clears them again. ButterKnife.bind in the dialog's onCreate finds this class by the
 * target's class name and calls the constructor. Each lookup passes a description naming the
 * field. maskView and closeView are fetched as plain Views, while the others are checked against
 * ImageView or TextView.
 */
package com.vallenix.android.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class CloseableActionDialog_ViewBinding implements Unbinder {
  private CloseableActionDialog target;

  @UiThread
  public CloseableActionDialog_ViewBinding(CloseableActionDialog target, View source) {
    this.target = target;

    target.dialogBgView = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_bg, "field 'dialogBgView'", ImageView.class);
    target.maskView = ViewFinder.findRequiredView(source, AppResources.id.dialog_mask, "field 'maskView'");
    target.closeView = ViewFinder.findRequiredView(source, AppResources.id.dialog_close, "field 'closeView'");
    target.messageView = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_message, "field 'messageView'", TextView.class);
    target.positiveBtn = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_positive_btn, "field 'positiveBtn'", TextView.class);
    target.negativeBtn = ViewFinder.findRequiredViewAsType(source, AppResources.id.dialog_negative_btn, "field 'negativeBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseableActionDialog target = this.target;
    // Calling unbind twice throws IllegalStateException, because the reference is dropped before
    // the six fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogBgView = null;
    target.maskView = null;
    target.closeView = null;
    target.messageView = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
  }
}
