/*
 * Assigns LoginRegisterActivity's six plain View fields from their layout ids and clears them on
 * unbind. findRequiredView throws when an id is absent and names the field in the message. unbind
 * nulls the target first, so a second call throws IllegalStateException.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
    private LoginRegisterActivity target;

    @UiThread
    public LoginRegisterActivity_ViewBinding(LoginRegisterActivity target, View view) {
        this.target = target;

        // No type check is made because every field here is declared as View.
        target.closeBtn = Utils.findRequiredView(view, R.id.close, "field 'closeBtn'");
        target.btnLogin = Utils.findRequiredView(view, R.id.btn_login, "field 'btnLogin'");
        target.btnRegister = Utils.findRequiredView(view, R.id.btn_register, "field 'btnRegister'");
        target.logoImageView = Utils.findRequiredView(view, R.id.logo, "field 'logoImageView'");
        target.touristArea = Utils.findRequiredView(view, R.id.tourist, "field 'touristArea'");
        target.privacyLink = Utils.findRequiredView(view, R.id.privacy_authority_link, "field 'privacyLink'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginRegisterActivity target = this.target;
        // The target is null only after an earlier unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.closeBtn = null;
        target.btnLogin = null;
        target.btnRegister = null;
        target.logoImageView = null;
        target.touristArea = null;
        target.privacyLink = null;
    }
}
