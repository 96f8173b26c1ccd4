/*
 * A screen where a signed-in user changes their password, then is logged out and sent to the login
 * route. On start it decides whether a current-password field is needed. A non-empty password
 * cached in UserSession shows the field at once; otherwise CheckPasswordApi asks the server, and
 * its answer sets hasPassword and updates the field later. The submit click validates the inputs,
 * RSA-encrypts the current and new passwords and sends them through EditPasswordApi, whose reply
 * callbacks show toasts or end the session.
 */
package com.vallenix.android.module.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.CheckPasswordApi;
import com.vallenix.android.module.account.api.EditPasswordApi;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RichInputCell;

import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;

@Route("/account/password/reset")
public class PasswordResetActivity extends BaseActivity {

    /**
     * Routed request parameter: true shows simplePasswordTipView, false hides it with GONE so it
     * takes no layout space.
     */
    @RequestParam
    private boolean isShowSimplePasswordTip;

    @BindView
    ViewGroup simplePasswordTipView;

    @BindView
    RichInputCell passwordInput;

    @BindView
    RichInputCell passwordNewInput;

    @BindView
    RichInputCell passwordConfirmInput;

    @BindView
    View submitView;

    /**
     * Computed once when the activity object is built, from the password cached in the session. If
     * that password is empty, this stays false until CheckPasswordApi answers in initViews.
     */
    private boolean hasPassword = !StringUtils2.isEmpty(UserSession.getInstance().getUserPassword());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews(){
        simplePasswordTipView.setVisibility(isShowSimplePasswordTip ? View.VISIBLE : View.GONE);
        // With a cached password the field is updated at once. Otherwise the server's answer
        // overwrites hasPassword before updatePasswordInput runs, so until that reply the field
        // keeps whatever state the layout gives it.
        if (hasPassword) {
            updatePasswordInput();
        } else {
            new CheckPasswordApi() {
                @Override
                public void onPasswordChecked(boolean hasPassword) {
                    PasswordResetActivity.this.hasPassword = hasPassword;
                    updatePasswordInput();
                }
            }.call(getActivity());
        }

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_my_submit_modify_password");
                submitPasswordChange();
            }
        });
    }

    /**
     * A user without a password gets the current-password input hidden with GONE, so
     * submitPasswordChange never reads or validates it; when shown, it takes focus.
     */
    private void updatePasswordInput() {
        passwordInput.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        if (hasPassword) {
            passwordInput.requestFocus();
        }
    }

    private void submitPasswordChange() {
        String password = null;
        // The current password is only read and checked when the account has one; otherwise
        // password stays null, and EditPasswordApi receives null.
        if (hasPassword) {
            password = passwordInput.getInputText();
            String error = InputValidator.passwordMatchError(password, "请输入当前密码", "当前密码错误");
            if (!TextUtils.isEmpty(error)) {
                UiHelper.showToast(getActivity(), error);
                return;
            }
        }

        String newpw = passwordNewInput.getInputText();
        String confirmPassword = passwordConfirmInput.getInputText();
        // The new password and its repeat are checked together. Any non-empty error string is
        // shown as a toast and the submit stops before encryption.
        String error = InputValidator.passwordError(getActivity(), newpw, confirmPassword,
                "请输入新密码", "请重复密码", "两次输入密码不一致");
        if (!TextUtils.isEmpty(error)) {
            UiHelper.showToast(getActivity(), error);
            return;
        }

        // Encryption runs only after all validation passes. If it throws, the error is logged and
        // nothing is sent, with no toast to the user.
        try {
            if (password != null) {
                password = RsaUtils.encryptRsa(password);
            }
            newpw = RsaUtils.encryptRsa(newpw);
        } catch (Exception e) {
            LogUtils.error(this, e);
            return;
        }
        new EditPasswordApi(password, newpw) {
            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return EditPasswordDialog.class;
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                UiHelper.showToast(getActivity(), "密码修改成功");
                // The cached password is cleared and the session logged out. The login route then
                // opens in a fresh, cleared task, so back cannot return to signed-in screens;
                // finish closes this screen too.
                UserSession.getInstance().clearPassword();
                logoutToLogin();
                finish();
            }

            // An unauthorized reply is shown as a wrong-password toast, and the inputs keep their
            // text so the user can retry.
            @Override
            public void onUnauthorized() {
                UiHelper.showToast(getActivity(), "密码输入错误");
            }

            @Override
            public void onBadRequest() {
                UiHelper.showToast(getActivity(), "修改密码失败");
            }

            // A rejected new password shows the edit_password_simple_tip string instead of a
            // generic failure.
            @Override
            public void onNewPasswordRejected() {
                UiHelper.showToast(getString(R.string.edit_password_simple_tip));
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_activity_edit_password;
    }

    protected void logoutToLogin() {
        UserSession.getInstance().logout();
        // NEW_TASK combined with CLEAR_TASK removes every activity of the current task before
        // login is shown.
        Router.getInstance().navigate(getActivity(), "/login", 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Loading dialog shown while EditPasswordApi runs, selected through getLoadingDialogClass and
     * showing its own loading message.
     */
    public static class EditPasswordDialog extends ProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return "正在修改密码";
        }
    }
}
