/*
 * Registers an account by phone number, SMS code and password. Typing drives the button states:
 * the send-code button enables once the number has 11 characters, unless a countdown is running,
 * and the register button needs all three fields filled. Sending a code first asks the server
 * whether the number is taken. Only when the number is not found does it send an RSA-encrypted
 * "phone:timestamp" token, after which a 61-second timer locks the button. Registering encrypts
 * the password and sends either a plain register request or a tourist-token login request, storing
 * the session on success. One shared sending dialog spans both code requests.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;

import unnamed.AppRuntime;
import unnamed.CodeCallback;
import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.PhoneCodeRequest;
import unnamed.R;
import unnamed.RegisterRequest;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.UiHelper;
import unnamed.UserLoginApi;
import unnamed.UserSession;

/**
 * Routed with an optional touristToken parameter, which decides which request doRegister sends.
 */
@Route({"/register/mobile"})
public class RegisterMobileActivity extends BaseActivity {
    // Not bound from the layout. initListeners takes it from passwordInput, and
    // togglePasswordVisibility changes its input type.
    EditText passwordView;
    @BindView
    protected TextView registerBtn;
    @RequestParam
    String touristToken;
    @BindView
    protected LoginInputCell mobileInput;
    @BindView
    protected LoginInputCell passwordInput;
    @BindView
    protected LoginInputCell verifyCodeInput;
    @BindView
    protected TextView verifyCodeBtn;

    // Holds the running code countdown so a new start or onDestroy can cancel it.
    private CountDownTimer countDownTimer;
    // Starts false, matching the hidden state. Each toggle reads it to pick the new state and then
    // flips it.
    boolean passwordVisible = false;
    // True from the start of a code countdown until its onFinish. While it is set, edits to the
    // number leave the send button as the countdown drew it.
    boolean countingDown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_mobile;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }

    private void initListeners() {
        this.mobileInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // An 11-character number enables the send button. Only the length is checked here, so
            // 10 digits keep it disabled.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!countingDown) {
                    updateVerifyCodeButton(editable.toString().length() == 11, getResources().getString(R.string.register_get_message_verify_code));
                }
                updateRegisterButton();
            }
        });
        this.verifyCodeInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });
        // Starts disabled until a full-length number is typed.
        updateVerifyCodeButton(false, getResources().getString(R.string.register_get_message_verify_code));
        this.verifyCodeBtn.setOnClickListener(view -> onSendCodeClick(view));
        this.passwordInput.setInputSignEnabled(true);
        // The password field has to be captured here, before the delegate and watcher below use
        // it.
        this.passwordView = this.passwordInput.getInputView();
        this.passwordInput.setDelegate(() -> togglePasswordVisibility());
        this.passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        });
        this.registerBtn.setEnabled(false);
        this.registerBtn.setOnClickListener(view -> onRegisterClick(view));
    }

    private void onSendCodeClick(View view) {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_registered_send_verify");
        checkPhoneAndSendCode();
    }

    private void togglePasswordVisibility() {
        // With the flag false, the sign becomes show_password and the text turns visible; with it
        // true, the text is hidden again. The flag flips only after tracking, so the event names
        // the state being entered.
        this.passwordInput.setInputSign(this.passwordVisible ? R.drawable.hide_password : R.drawable.show_password);
        // 129: hidden password input, 144: visible password input
        this.passwordView.setInputType(this.passwordVisible ? 129 : 144);
        Statistics2.getInstance().trackEvent(getActivity(), this.passwordVisible ? "fb_registered_keyword_hided" : "fb_registered_keyword_visible");
        this.passwordVisible = !this.passwordVisible;
        // Puts the caret after the last character once the input type has changed.
        this.passwordView.setSelection(this.passwordView.getEditableText().toString().length());
    }

    private void onRegisterClick(View view) {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_registered_next_step");
        // The checks run in order and stop at the first failure: mobile, then password, then code.
        // Only the first two log a tracking event, and only when all three pass does doRegister
        // run.
        if (!InputValidator.checkMobile(getActivity(), this.mobileInput.getInputText())) {
            Statistics2.getInstance().trackEvent(getActivity(), "registered_next_step_illegalPhone");
        } else if (!InputValidator.checkPassword(getActivity(), this.passwordInput.getInputText(), this.passwordInput.getInputText())) {
            Statistics2.getInstance().trackEvent(getActivity(), "registered_next_step_illegalPwd");
        } else if (!InputValidator.checkVerifyCode(getActivity(), this.verifyCodeInput.getInputText())) {
        } else {
            doRegister();
        }
    }

    private void updateRegisterButton() {
        // StringUtils.isEmpty treats null and "" alike, so any missing field keeps the button
        // disabled.
        if (StringUtils.isEmpty(this.mobileInput.getInputText()) || StringUtils.isEmpty(this.verifyCodeInput.getInputText()) || StringUtils.isEmpty(this.passwordInput.getInputText())) {
            this.registerBtn.setEnabled(false);
        } else {
            this.registerBtn.setEnabled(true);
        }
    }

    private void updateVerifyCodeButton(boolean hasEnable, String text) {
        applyVerifyCodeButton(hasEnable, true, text);
    }

    // With hasEnable false, this only sets the text and disables the button, leaving its previous
    // colors. When enabled, trigger true gives the blue, clickable style. Trigger false gives the
    // gray style with clicks turned off, which the countdown uses to show a number while blocking
    // taps.
    private void applyVerifyCodeButton(boolean hasEnable, boolean trigger, String text) {
        this.verifyCodeBtn.setText(text);
        this.verifyCodeBtn.setEnabled(hasEnable);
        if (!hasEnable) {
            return;
        }
        if (trigger) {
            this.verifyCodeBtn.setTextColor(getResources().getColor(R.color.white_default));
            this.verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_blue_trigger);
        } else {
            this.verifyCodeBtn.setTextColor(getResources().getColor(R.color.text_gray));
            this.verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_gray_dark);
        }
        this.verifyCodeBtn.setClickable(trigger);
    }

    private void startVerifyCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // The timer runs one extra second, 61,000 ms, and each tick subtracts one from the whole
        // seconds left. So 45,300 ms remaining shows "验证码（44）", counting down from the 60 set just
        // below.
        int countTime = 60;
        applyVerifyCodeButton(true, false, String.format("验证码（%s）", countTime));
        this.countDownTimer = new CountDownTimer(((long) (countTime + 1)) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                applyVerifyCodeButton(true, false, String.format("验证码（%s）", (millisUntilFinished / 1000) - 1));
            }

            @Override
            public void onFinish() {
                // Clears the flag before re-evaluating the button from the current number length,
                // so a number edited during the countdown is judged as it now stands.
                countingDown = false;
                updateVerifyCodeButton(mobileInput.getInputView().getText().toString().length() == 11, getResources().getString(R.string.register_get_message_verify_code));
            }
        }.start();
        // Set right after start, so the mobile watcher stops updating the send button for the
        // length of the countdown.
        this.countingDown = true;
    }

    private void checkPhoneAndSendCode() {
        final String phone = this.mobileInput.getInputText();

        // The answer is read inversely. No content means the number already has an account; not
        // found means it is free, and a code may be sent.
        new PhoneCodeRequest(phone) {
            // Records that sendRegisterCode has taken over the send dialog and will close it in
            // its onFinish. Otherwise this request's onFinish closes it.
            private boolean codeSent = false;

            @Override
            public void onStart() {
                super.onStart();
                RegisterMobileActivity.this.mContextDelegate.showDialog(SendVeriCodeDialog.class);
            }

            @Override
            public void onNoContent() {
                UiHelper.showToast(R.string.tip_mobile_conflict);
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_check_phone_exists");
            }

            @Override
            public void onNotFound() {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_check_phone_succ");
                this.codeSent = true;
                try {
                    String mobileToken = phone + ":" + Long.toString(System.currentTimeMillis());
                    RegisterMobileActivity.this.sendRegisterCode(RsaUtils.encryptRsa(mobileToken));
                } catch (Exception e) {
                    // If encryption fails, no send is started, so the flag is reset and this
                    // request's onFinish closes the dialog.
                    this.codeSent = false;
                    LogUtils.error(RegisterMobileActivity.this.getActivity(), e);
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                // The failure is tracked with the exception's simple class name under the "type"
                // key.
                String errType = exception.getClass().getSimpleName();
                HashMap<String, String> logExtra = new HashMap<>();
                logExtra.put("type", errType);
                Statistics2.getInstance().trackEventWithParams(RegisterMobileActivity.this.getActivity(), "fb_registered_check_phone_fail", logExtra);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!this.codeSent) {
                    RegisterMobileActivity.this.dismissSendDialog();
                }
            }
        }.call(getActivity());
    }

    // The parameter carries the encrypted "phone:timestamp" token, not the raw number.
    private void sendRegisterCode(String phone) {
        new PhoneVerificationApi(phone, PhoneVerificationApi.Type.REGISTER) {
            @Override
            public void onSuccess(String o) {
                handleSuccess(o);
            }

            protected void handleSuccess(String result) {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_send_verify_succ");
                super.onSuccess(result);
                // The countdown starts only after the server accepts the send, so a rejected send
                // leaves the button usable.
                RegisterMobileActivity.this.startVerifyCountdown();
            }

            @Override
            public void onPreconditionFailed() {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "registered_send_verify_tooManyRequest");
                UiHelper.showToast(R.string.tip_mobile_verify_code_too_frequently);
            }

            @Override
            public void onConflict() {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "registered_send_verify_phoneConflict");
                UiHelper.showToast(R.string.tip_mobile_conflict);
            }

            @Override
            public void onNotFound() {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "registered_send_verify_phoneNotExist");
                UiHelper.showToast(R.string.tip_account_not_exist);
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_send_verify_fail");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened by checkPhoneAndSendCode's onStart, after success and
                // failure alike.
                RegisterMobileActivity.this.dismissSendDialog();
            }
        }.call(getActivity());
    }

    private void doRegister() {

        // An encryption failure is logged and ends the attempt without sending any request.
        String password;
        try {
            password = RsaUtils.encryptRsa(this.passwordInput.getInputText());
        } catch (Exception e) {
            LogUtils.error(this, e);
            return;
        }
        final String phone = this.mobileInput.getInputText();
        final String verifyCode = this.verifyCodeInput.getInputText();
        // If touristToken is null or empty, a RegisterRequest is sent; otherwise a UserLoginApi
        // call also carries the token. Both report through this callback. On success it stores the
        // session; onCodeError shows the server's message as a toast.
        CodeCallback loginCallback = new CodeCallback() {
            @Override
            public void onPartialResult(Object o) {
                handleSuccess((User) o);
            }

            public void handleSuccess(User user) {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_verify_check_succ");
                final User newUser = user;
                // The session is opened with the typed phone and then given the RSA-encrypted
                // password, not the plain text.
                UserSession.getInstance().onLogin(phone, newUser);
                UserSession.getInstance().setUserPassword(password);
                RegisterMobileActivity.this.mContextDelegate.dismissDialog(IdentifyDialog.class);
                UiHelper.showToast("验证通过");
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_done");
                RegisterMobileActivity.this.routeToHome();
            }

            @Override
            public void onCodeError(int status, String message) {
                Statistics2.getInstance().trackEvent(RegisterMobileActivity.this.getActivity(), "fb_registered_verify_check_fail");
                RegisterMobileActivity.this.mContextDelegate.dismissDialog(IdentifyDialog.class);
                UiHelper.showToast(message);
            }
        };

        (StringUtils.isEmpty(this.touristToken)
                ? new RegisterRequest(phone, password, verifyCode, loginCallback)
                : new UserLoginApi(phone, password, verifyCode, this.touristToken, loginCallback))
                .call(getActivity());
    }

    // Progress dialog with its own message. doRegister's callbacks dismiss it by class.
    public static class IdentifyDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return "正在注册";
        }
    }

    // Opened when the number check starts, and closed either by that check or by the code send,
    // whichever finishes the flow.
    public static class SendVeriCodeDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return "正在发送";
        }
    }

    // Hands the activity to AppRuntime.onActivityDetached after a successful registration. It is
    // protected so subclasses can change where registration leads.
    protected void routeToHome() {
        AppRuntime.getInstance().onActivityDetached(getActivity());
    }

    private void dismissSendDialog() {
        this.mContextDelegate.dismissDialog(SendVeriCodeDialog.class);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its callbacks cannot reach the views after destruction.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
