/*
 * Binds the password-reset screen's six view fields on a PasswordRetrieveResetActivity to views
 * found by id in a root view, and later clears them. The constructor must run before the activity
 * reads those fields. unbind nulls the same fields again and can run only once per binding.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.ui.RichInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class PasswordRetrieveResetActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null here means the bindings were already cleared.
     */
    private PasswordRetrieveResetActivity target;

    @UiThread
    public PasswordRetrieveResetActivity_ViewBinding(PasswordRetrieveResetActivity passwordRetrieveResetActivity, View view) {
        this.target = passwordRetrieveResetActivity;
        // Each lookup passes the id, a label naming the field, and the class the view is cast to;
        // the two input cells are LoginInputCell while the password fields below are
        // RichInputCell.
        passwordRetrieveResetActivity.mobileInput = ViewFinder.findRequiredViewAsType(view, R.id.input_mobile, "field 'mobileInput'", LoginInputCell.class);
        passwordRetrieveResetActivity.verifyCodeInput = ViewFinder.findRequiredViewAsType(view, R.id.input_verify_code, "field 'verifyCodeInput'", LoginInputCell.class);
        passwordRetrieveResetActivity.verifyCodeBtn = ViewFinder.findRequiredViewAsType(view, R.id.verify_code_btn, "field 'verifyCodeBtn'", TextView.class);
        passwordRetrieveResetActivity.passwordInput = ViewFinder.findRequiredViewAsType(view, R.id.input_password, "field 'passwordInput'", RichInputCell.class);
        passwordRetrieveResetActivity.passwordConfirmInput = ViewFinder.findRequiredViewAsType(view, R.id.input_password_confirm, "field 'passwordConfirmInput'", RichInputCell.class);
        // finishView is looked up without a target class, so it stays a plain View.
        passwordRetrieveResetActivity.finishView = ViewFinder.findRequiredView(view, R.id.text_finish, "field 'finishView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordRetrieveResetActivity passwordRetrieveResetActivity = this.target;
        // A second unbind on the same binding throws instead of nulling fields on an activity that
        // is already released.
        if (passwordRetrieveResetActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call hits the check above even though
        // the activity's fields are nulled after it.
        this.target = null;
        passwordRetrieveResetActivity.mobileInput = null;
        passwordRetrieveResetActivity.verifyCodeInput = null;
        passwordRetrieveResetActivity.verifyCodeBtn = null;
        passwordRetrieveResetActivity.passwordInput = null;
        passwordRetrieveResetActivity.passwordConfirmInput = null;
        passwordRetrieveResetActivity.finishView = null;
    }
}
