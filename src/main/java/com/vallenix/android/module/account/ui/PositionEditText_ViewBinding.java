/*
 * Connects a PositionEditText's container, editText, rightIcon and containerDelete fields to views
 * found by id under a source view, and releases them again. The constructor fills all four fields
 * at once, and unbind clears them. Each binding can be unbound only once.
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

public class PositionEditText_ViewBinding implements Unbinder {
  private PositionEditText target;

  @UiThread
  public PositionEditText_ViewBinding(PositionEditText target, View source) {
    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, AccountR.id.container, "field 'container'", LinearLayout.class);
    target.editText = ViewFinder.findRequiredViewAsType(source, AccountR.id.text_keyword, "field 'editText'", EditText.class);
    // In this binding, rightIcon is the icon_delete view.
    target.rightIcon = ViewFinder.findRequiredViewAsType(source, AccountR.id.icon_delete, "field 'rightIcon'", ImageView.class);
    target.containerDelete = ViewFinder.findRequiredViewAsType(source, AccountR.id.container_delete, "field 'containerDelete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionEditText target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.editText = null;
    target.rightIcon = null;
    target.containerDelete = null;
  }
}
