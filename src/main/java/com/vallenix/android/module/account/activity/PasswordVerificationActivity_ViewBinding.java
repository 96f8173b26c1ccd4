/*
 * Binds PasswordVerificationActivity's account label, password field and next button to views in a
 * root view by id, and clears them on unbind. Binding must happen before the activity's initViews
 * reads these fields.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PasswordVerificationActivity_ViewBinding implements Unbinder {
    private PasswordVerificationActivity target;

    @UiThread
    public PasswordVerificationActivity_ViewBinding(PasswordVerificationActivity passwordVerificationActivity, View view) {
        this.target = passwordVerificationActivity;
        passwordVerificationActivity.currentAccountView = ViewFinder.findRequiredViewAsType(view, R.id.current_account, "field 'currentAccountView'", TextView.class);
        passwordVerificationActivity.passwordConfirmView = ViewFinder.findRequiredViewAsType(view, R.id.password_confirm, "field 'passwordConfirmView'", EditText.class);
        passwordVerificationActivity.nextBtn = ViewFinder.findRequiredViewAsType(view, R.id.btn_next, "field 'nextBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordVerificationActivity passwordVerificationActivity = this.target;
        // Unbinding twice throws, because the first call already cleared the target.
        if (passwordVerificationActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the activity's references are nulled; the views themselves are left untouched.
        this.target = null;
        passwordVerificationActivity.currentAccountView = null;
        passwordVerificationActivity.passwordConfirmView = null;
        passwordVerificationActivity.nextBtn = null;
    }
}
