/*
 * Binds a PositionSpinner's container, editText and rightIcon fields to views found by id under
 * the source view, and clears them on unbind. ButterKnife.bind in PositionSpinner.initView creates
 * this binding, so the three fields are set before setupPopup and the click listeners run.
 */
package com.vallenix.android.module.account.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AccountR;
import unnamed.ViewFinder;

public class PositionSpinner_ViewBinding implements Unbinder {
  private PositionSpinner target;

  @UiThread
  public PositionSpinner_ViewBinding(PositionSpinner target, View source) {
    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, AccountR.id.container, "field 'container'", LinearLayout.class);
    target.editText = ViewFinder.findRequiredViewAsType(source, AccountR.id.text_keyword, "field 'editText'", EditText.class);
    // Here rightIcon is the icon_arrow view, whose image SpinnerPopupWindow swaps on show and
    // dismiss.
    target.rightIcon = ViewFinder.findRequiredViewAsType(source, AccountR.id.icon_arrow, "field 'rightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionSpinner target = this.target;
    // Unbinding twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.editText = null;
    target.rightIcon = null;
  }
}
