/*
 * Connects the activity's seven view fields to views in the inflated layout and later clears them.
 * The constructor looks up each view by id as its field's type, and unbind nulls the fields so the
 * activity no longer holds the views. A binding can be unbound only once.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class PhoneVerificationActivity_ViewBinding implements Unbinder {
    private PhoneVerificationActivity target;

    @UiThread
    public PhoneVerificationActivity_ViewBinding(PhoneVerificationActivity target, View source) {
        this.target = target;
        // The third argument names the target field, and the last gives the class the found view
        // is returned as.
        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.verifyTipView = ViewFinder.findRequiredViewAsType(source, R.id.verify_tip, "field 'verifyTipView'", TextView.class);
        target.phoneNumberView = ViewFinder.findRequiredViewAsType(source, R.id.new_phone_number, "field 'phoneNumberView'", TextView.class);
        target.verifyCodeView = ViewFinder.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeView'", EditText.class);
        target.actionView = ViewFinder.findRequiredViewAsType(source, R.id.action_btn, "field 'actionView'", TextView.class);
        target.finishBtn = ViewFinder.findRequiredViewAsType(source, R.id.btn_finish, "field 'finishBtn'", Button.class);
        target.phoneUnavailableTipView = ViewFinder.findRequiredViewAsType(source, R.id.phone_unavailable_tip, "field 'phoneUnavailableTipView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneVerificationActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes any later unbind call fail.
        this.target = null;
        target.titleBar = null;
        target.verifyTipView = null;
        target.phoneNumberView = null;
        target.verifyCodeView = null;
        target.actionView = null;
        target.finishBtn = null;
        target.phoneUnavailableTipView = null;
    }
}
