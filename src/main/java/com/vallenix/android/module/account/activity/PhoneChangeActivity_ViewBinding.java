/*
 * Binds PhoneChangeActivity's new-number field and next button to views in a root view by id, and
 * nulls both on unbind. A binding can be unbound only once.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PhoneChangeActivity_ViewBinding implements Unbinder {
    private PhoneChangeActivity target;

    @UiThread
    public PhoneChangeActivity_ViewBinding(PhoneChangeActivity phoneChangeActivity, View view) {
        this.target = phoneChangeActivity;
        phoneChangeActivity.newPhoneNumberView = ViewFinder.findRequiredViewAsType(view, R.id.new_phone_number, "field 'newPhoneNumberView'", EditText.class);
        phoneChangeActivity.nextBtn = ViewFinder.findRequiredViewAsType(view, R.id.btn_next, "field 'nextBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneChangeActivity phoneChangeActivity = this.target;
        // A repeated unbind throws rather than clearing fields twice.
        if (phoneChangeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        phoneChangeActivity.newPhoneNumberView = null;
        phoneChangeActivity.nextBtn = null;
    }
}
