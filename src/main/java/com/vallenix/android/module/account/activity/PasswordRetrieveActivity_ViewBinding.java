/*
 * Binds PasswordRetrieveActivity's account input and confirm view by id into its fields, and
 * unbind clears both. unbind drops the target reference first, so calling it a second time throws
 * IllegalStateException.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RichInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class PasswordRetrieveActivity_ViewBinding implements Unbinder {
  private PasswordRetrieveActivity target;

  @UiThread
  public PasswordRetrieveActivity_ViewBinding(PasswordRetrieveActivity target, View source) {
    this.target = target;

    target.accountInput = ViewFinder.findRequiredViewAsType(source, R.id.input_account, "field 'accountInput'", RichInputCell.class);
    target.confirmView = ViewFinder.findRequiredView(source, R.id.text_confirm, "field 'confirmView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordRetrieveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountInput = null;
    target.confirmView = null;
  }
}
