/*
 * A phone-based password reset screen: the user enters a mobile number, requests a verification
 * code and sets a new password. Text watchers on all four inputs keep the finish button enabled
 * only while none is empty. The mobile watcher also enables the code button at exactly 11
 * characters unless a countdown is running. A successful code request stores the number in the
 * session and starts a 60-second countdown that keeps the code button unclickable; the watcher,
 * the timer and onDestroy share isCountingDown and countDownTimer. Submitting validates the two
 * passwords, RSA-encrypts the new one, sends it with the mobile number and code as typed, and
 * opens login on success.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RichInputCell;

import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.PasswordResetRequest;
import unnamed.R;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;

/**
 * 修改密码
 */
@Route("/account/password/retrieve/reset")
public class PasswordRetrieveResetActivity extends BaseActivity {

    @BindView
    protected LoginInputCell mobileInput;

    @BindView
    protected LoginInputCell verifyCodeInput;

    @BindView
    protected RichInputCell passwordInput;

    @BindView
    protected RichInputCell passwordConfirmInput;

    @BindView
    protected View finishView;

    @BindView
    protected TextView verifyCodeBtn;

    /**
     * At most one timer is kept: startCountDown cancels the previous one before replacing it, and
     * onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    /**
     * True from startCountDown until onFinish. While true, the mobile watcher leaves the code
     * button's state and label alone.
     */
    private boolean isCountingDown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(getActivity(), "fb_retrieve_modify_password");
        initListeners();
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops any further onTick or onFinish from touching the
        // views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initListeners() {
        mobileInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the 11th digit enables the code button, and deleting one,
                // leaving 10, disables it again. During a countdown neither happens.
                if (!isCountingDown) {
                    setVerifyButton(s.toString().length() == 11, getResources().getString(R.string.register_get_message_verify_code));
                }
                // Every watcher calls updateFinishButton, so after any edit the finish button
                // reflects all four fields.
                updateFinishButton();
            }
        });
        verifyCodeInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton();
            }
        });
        passwordInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton();
            }
        });
        passwordConfirmInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton();
            }
        });

        verifyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(mobileInput.getInputText());
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_pwd_phone");
            }
        });
        // The code button starts disabled and the finish button disabled, until the watchers see
        // enough input.
        setVerifyButton(false, getResources().getString(R.string.register_get_message_verify_code));

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetPassword();
            }
        });
        finishView.setEnabled(false);
    }

    /**
     * The normal state: clickable with the blue style whenever enable is true.
     */
    private void setVerifyButton(boolean enable, String text) {
        updateVerifyButton(enable, true, text);
    }

    /**
     * When enable is false, only the text and enabled flag change, and the earlier colors and
     * clickability stay. When enable is true but enableClick is false, the button looks gray and
     * ignores taps while its label can still change; this is the countdown state.
     */
    private void updateVerifyButton(boolean enable, boolean enableClick, String text) {
        verifyCodeBtn.setText(text);
        verifyCodeBtn.setEnabled(enable);
        if (!enable) {
            return;
        }
        if (enableClick) {
            verifyCodeBtn.setTextColor(getResources().getColor(R.color.white_default));
            verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_blue_trigger);
        } else {
            verifyCodeBtn.setTextColor(getResources().getColor(R.color.text_gray));
            verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_gray_dark);
        }
        verifyCodeBtn.setClickable(enableClick);
    }

    private void updateFinishButton() {
        // Only emptiness is checked here; matching and password rules are checked in
        // submitResetPassword.
        if (StringUtils2.isEmpty(mobileInput.getInputText()) ||
                StringUtils2.isEmpty(verifyCodeInput.getInputText()) ||
                StringUtils2.isEmpty(passwordInput.getInputText()) ||
                StringUtils2.isEmpty(passwordConfirmInput.getInputText())) {
            finishView.setEnabled(false);
        } else {
            finishView.setEnabled(true);
        }
    }

    private void sendVerifyCode(final String phone) {
        String ee = null;
        try {
            // The same phone:milliseconds text that PasswordRetrieveActivity encrypts before
            // asking for a code.
            String phoneTime = phone + ":" + Long.toString(System.currentTimeMillis());
            ee = RsaUtils.encryptRsa(phoneTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PhoneVerificationApi(ee, PhoneVerificationApi.Type.RETRIEVE) {
            @Override
            public void onSuccess(String key) {
                super.onSuccess(key);

                // The session account is set and the countdown starts only after the server
                // accepts the request.
                UserSession.getInstance().setUserAccount(phone);
                startCountDown();
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_succ");
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return ProgressDialogFragment.class;
            }

            // Precondition-failed and conflict replies do nothing on this screen.
            @Override
            public void onPreconditionFailed() {
            }

            @Override
            public void onConflict() {
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(R.string.tip_account_not_exist);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // The failure is tracked only when the base handler reports it handled the status.
                boolean ret = super.onHttpStatusException(e);
                if (ret) {
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);
                }
                return ret;
            }

            @Override
            public void onFailed(ApiException e) {
                Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);

                super.onFailed(e);
            }
        }.call(getActivity());
    }

    private void startCountDown() {
        // The old timer is cancelled so two timers never update the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The label shows 60 at once, so the old text is not visible before the first tick.
        updateVerifyButton(true, false, String.format("验证码（%s）", 60));
        // A 61-second timer that ticks each second. Each tick shows whole seconds left minus one;
        // for example, 30500 ms left gives 30 - 1 = 29.
        countDownTimer = new CountDownTimer(61000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateVerifyButton(true, false, String.format("验证码（%s）", (millisUntilFinished / 1000) - 1));
            }

            @Override
            public void onFinish() {
                // On finish the flag is cleared and the button becomes clickable with the default
                // label, even if the mobile field no longer holds 11 characters.
                isCountingDown = false;
                setVerifyButton(true, getResources().getString(R.string.register_get_message_verify_code));
            }
        }.start();
        isCountingDown = true;
    }

    private void clearVerifyCodeInput() {
        // Clearing the text triggers the code watcher, which disables the finish button until a
        // new code is typed.
        verifyCodeInput.getInputView().setText(null);
    }

    private void submitResetPassword() {
        Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_submit_modify_password");

        String pwd = passwordInput.getInputText();
        String pwdConfirm = passwordConfirmInput.getInputText();
        final String mobile = mobileInput.getInputText();
        final String code = verifyCodeInput.getInputText();
        // checkPassword shows its own error, so a failed check just returns.
        if (!InputValidator.checkPassword(getActivity(), pwd, pwdConfirm)) {
            return;
        }
        // Only the password is encrypted; the mobile number and code go as typed. If encryption
        // fails, the error is logged and no request is sent.
        try {
            pwd = RsaUtils.encryptRsa(pwd);
        } catch (Exception e) {
            LogUtils.error(this, e);
            return;
        }

        new PasswordResetRequest(mobile, pwd, code) {
            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return ResettingPasswordDialog.class;
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                UiHelper.showToast(getActivity(), R.string.tip_reset_password_success);
                Statistics2.getInstance().trackEvent(getBaseContext(), "retrieve_pwd_phone_reset_succ");
                // Login opens without task flags, so after finish only this screen is removed.
                Router.getInstance().navigate(getActivity(), "/login");
                finish();
            }

            @Override
            public void onNotAcceptable() {
                // A not-acceptable reply shows the edit_password_simple_tip string.
                UiHelper.showToast(getResources().getString(R.string.edit_password_simple_tip));
            }

            @Override
            public void onVerifyCodeExpired() {
                // An expired code and a wrong code, handled below, both empty the code field so
                // the user must enter a fresh one.
                UiHelper.showToast(R.string.tip_veri_code_outdate);
                clearVerifyCodeInput();
            }

            @Override
            public void onUnauthorized() {
                UiHelper.showToast(R.string.tip_veri_code_error);
                clearVerifyCodeInput();
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // Reset failures are tracked only when the base handler reports it handled the
                // status.
                boolean ret = super.onHttpStatusException(e);
                if (ret) {
                    Statistics2.getInstance().trackError(getBaseContext(), "retrieve_pwd_phone_reset_fail", e);
                }
                return ret;
            }

            @Override
            public void onFailed(ApiException e) {
                // The base failure handling runs before the failure is tracked.
                super.onFailed(e);
                Statistics2.getInstance().trackError(getBaseContext(), "retrieve_pwd_phone_reset_fail", e);
            }
        }.call(getActivity());
    }

    /**
     * Loading dialog selected through getLoadingDialogClass while PasswordResetRequest runs.
     */
    public static class ResettingPasswordDialog extends ProgressDialogFragment {
    }
}
