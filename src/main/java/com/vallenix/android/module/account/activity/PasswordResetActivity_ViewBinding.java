/*
 * Binds PasswordResetActivity's view fields to views in its layout and clears them again. The
 * constructor looks up each view by id under source and assigns it straight into the target's
 * package-visible fields, passing ViewFinder a field description for its messages. unbind drops
 * the target reference before nulling the fields, so a second call throws IllegalStateException.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RichInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class PasswordResetActivity_ViewBinding implements Unbinder {
  private PasswordResetActivity target;

  @UiThread
  public PasswordResetActivity_ViewBinding(PasswordResetActivity target, View source) {
    this.target = target;

    target.simplePasswordTipView = ViewFinder.findRequiredViewAsType(source, R.id.simple_password_tip, "field 'simplePasswordTipView'", ViewGroup.class);
    target.passwordInput = ViewFinder.findRequiredViewAsType(source, R.id.input_password, "field 'passwordInput'", RichInputCell.class);
    target.passwordNewInput = ViewFinder.findRequiredViewAsType(source, R.id.input_password_new, "field 'passwordNewInput'", RichInputCell.class);
    target.passwordConfirmInput = ViewFinder.findRequiredViewAsType(source, R.id.input_password_confirm, "field 'passwordConfirmInput'", RichInputCell.class);
    // submitView is looked up as a plain View, so no type is required of it.
    target.submitView = ViewFinder.findRequiredView(source, R.id.text_submit, "field 'submitView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simplePasswordTipView = null;
    target.passwordInput = null;
    target.passwordNewInput = null;
    target.passwordConfirmInput = null;
    target.submitView = null;
  }
}
