/*
 * Binds the verify code input and code button of AbstractEmployeeLoginActivity to their layout
 * views, and clears them on unbind.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.vallenix.android.module.account.ui.LoginInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class AbstractEmployeeLoginActivity_ViewBinding extends LoginActivity_ViewBinding {
  private AbstractEmployeeLoginActivity target;

  @UiThread
  public AbstractEmployeeLoginActivity_ViewBinding(AbstractEmployeeLoginActivity target,
      View source) {
    // The parent binding runs first and binds the inherited fields.
    super(target, source);

    this.target = target;

    target.verifyCodeInput = ViewFinder.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
    target.verifyCodeBtn = ViewFinder.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'verifyCodeBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractEmployeeLoginActivity target = this.target;
    // A second unbind throws. This class's fields are cleared before the parent clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyCodeInput = null;
    target.verifyCodeBtn = null;

    super.unbind();
  }
}
