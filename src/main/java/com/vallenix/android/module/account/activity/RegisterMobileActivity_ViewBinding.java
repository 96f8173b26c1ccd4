/*
 * Binds the registration screen's five layout views to the activity's fields and clears them on
 * unbind. passwordView is not among them, since the activity takes it from passwordInput itself.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.account.ui.LoginInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class RegisterMobileActivity_ViewBinding implements Unbinder {
    private RegisterMobileActivity target;

    @UiThread
    public RegisterMobileActivity_ViewBinding(RegisterMobileActivity target, View source) {
        this.target = target;
        // Each view is looked up by id and returned as the given class; the string names the
        // target field.
        target.mobileInput = ViewFinder.findRequiredViewAsType(source, R.id.input_mobile, "field 'mobileInput'", LoginInputCell.class);
        target.verifyCodeInput = ViewFinder.findRequiredViewAsType(source, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
        target.verifyCodeBtn = ViewFinder.findRequiredViewAsType(source, R.id.verify_code_btn, "field 'verifyCodeBtn'", TextView.class);
        target.passwordInput = ViewFinder.findRequiredViewAsType(source, R.id.input_password, "field 'passwordInput'", LoginInputCell.class);
        target.registerBtn = ViewFinder.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterMobileActivity target = this.target;
        // A repeated unbind throws IllegalStateException, because the first call already nulled
        // target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mobileInput = null;
        target.verifyCodeInput = null;
        target.verifyCodeBtn = null;
        target.passwordInput = null;
        target.registerBtn = null;
    }
}
