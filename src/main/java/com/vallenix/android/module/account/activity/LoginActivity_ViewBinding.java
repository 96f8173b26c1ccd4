/*
 * Connects LoginActivity's seven view fields to the views in its layout and releases them again.
 * The constructor looks up each view by id with ButterKnife's required-view helpers, which throw
 * if a view is missing or has the wrong type and name the field in the message. unbind() nulls
 * every field and the stored target, so it can succeed only once per binding.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.ui.RichInputCell;

import unnamed.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;

        // Each lookup is checked against the field's declared class; for example, input_password
        // must be a LoginInputCell.
        target.accountInputView = Utils.findRequiredViewAsType(view, R.id.input_account, "field 'accountInputView'", RichInputCell.class);
        target.passwordInputView = Utils.findRequiredViewAsType(view, R.id.input_password, "field 'passwordInputView'", LoginInputCell.class);
        target.imageCaptchaContainer = Utils.findRequiredViewAsType(view, R.id.image_captcha_container, "field 'imageCaptchaContainer'",
                ViewGroup.class);
        target.imageCaptchaView = Utils.findRequiredViewAsType(view, R.id.image_captcha, "field 'imageCaptchaView'", ImageView.class);
        target.updateImageCaptchaView = Utils.findRequiredViewAsType(view, R.id.update_image_captcha, "field 'updateImageCaptchaView'",
                ImageView.class);
        target.imageCaptchaInputView = Utils.findRequiredViewAsType(view, R.id.image_captcha_input, "field 'imageCaptchaInputView'",
                LoginInputCell.class);
        target.loginBtn = Utils.findRequiredViewAsType(view, R.id.text_login, "field 'loginBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.accountInputView = null;
        target.passwordInputView = null;
        target.imageCaptchaContainer = null;
        target.imageCaptchaView = null;
        target.updateImageCaptchaView = null;
        target.imageCaptchaInputView = null;
        target.loginBtn = null;
    }
}
