/*
 * Drives an employee login screen that adds an SMS verification code to the inherited account and
 * password form. When the account field reaches 11 characters, the code button is enabled. Tapping
 * it sends an RSA-signed request; on success the account is saved in UserSession and a 60-second
 * countdown locks the button. The countingDown flag stops account edits from re-enabling the
 * button during that countdown. The login button is enabled only when all three fields have text.
 * login validates the input, encrypts the password field unless a saved password exists, and gives
 * 401, 405 and 406 responses their own messages.
 */
package com.vallenix.android.module.account.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.UserSession;
import unnamed.InputValidator;
import unnamed.ExceptionUtils;
import unnamed.Statistics2;
import unnamed.LogUtils;
import unnamed.RsaUtils;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.PasswordLoginRequest;
import unnamed.StringUtils2;

public abstract class AbstractEmployeeLoginActivity extends LoginActivity {

    /**
     * AbstractEmployeeLoginActivity_ViewBinding fills both fields from the layout ids
     * input_verify_code and verify_code_btn.
     */
    @BindView
    protected LoginInputCell verifyCodeInput;
    @BindView
    protected TextView verifyCodeBtn;

    /**
     * Holds the running countdown so that a new countdown can cancel it and onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;

    /**
     * True from startCountDown until the timer finishes. While it is set, account edits leave the
     * code button alone, so the countdown label is not overwritten.
     */
    private boolean countingDown = false;

    @Override
    protected void initListeners() {
        super.initListeners();
        initInputWatchers();
        verifyCodeBtn.setOnClickListener(this::onRetrievePasswordClick);
    }

    private void onRetrievePasswordClick(View view) {
        // Sends the raw account field text. Any exception thrown while building or sending the
        // request is logged, so a failure does not escape the click handler.
        try {
            sendVerifyCode(accountInputView.getInputText());
        } catch (Exception e) {
            LogUtils.error(getActivity(), e);
        }
    }

    private void initInputWatchers() {
        accountInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: an 11-character account enables the button with the default label and
                // the blue style. Deleting one character disables it but leaves the colors
                // unchanged, because setVerifyCodeButtonState returns early when disabled.
                if (!countingDown) {
                    setVerifyCodeButton(s.toString().length() == 11, getResources().getString(R.string.register_get_message_verify_code));
                }
            }
        });
        // The login button state is recomputed on every edit of the password field or the verify
        // code field.
        passwordInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        verifyCodeInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    private void startCountDown() {
        // Countdown length and tick step, both in seconds.
        int FULL = 60;
        int INTERVAL = 1;
        // Cancelling any earlier timer keeps two countdowns from writing to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Shows the full count at once, with the button enabled but gray and not clickable, before
        // the first tick arrives.
        setVerifyCodeButtonState(true,false, String.format("验证码（%s）", FULL));
        // The timer runs FULL + INTERVAL seconds (61000 ms), and onTick subtracts INTERVAL from
        // the whole seconds left. The label therefore counts down from about 60 rather than 61
        // before onFinish restores the button.
        countDownTimer = new CountDownTimer((FULL + INTERVAL) * 1000, INTERVAL * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setVerifyCodeButtonState(true, false, String.format("验证码（%s）", millisUntilFinished / 1000 - INTERVAL));
            }

            @Override
            public void onFinish() {
                // Clearing the flag first hands control of the button back to the account watcher.
                // The button is re-enabled whatever the account's current length is.
                countingDown = false;

                setVerifyCodeButton(true, getResources().getString(R.string.register_get_message_verify_code));
            }
        }.start();
        // Set after start, so the account watcher leaves the button alone for the whole countdown.
        countingDown = true;
    }

    private void setVerifyCodeButton(boolean enabled, String text) {
        setVerifyCodeButtonState(enabled, true, text);
    }

    /**
     * Three outcomes. Disabled sets only the text and enabled state and keeps the previous colors.
     * Enabled with triggerColor gives white on blue and makes the button clickable. Enabled
     * without triggerColor gives gray and makes it unclickable, which keeps the button visible but
     * inert during the countdown.
     */
    private void setVerifyCodeButtonState(boolean enabled, boolean triggerColor, String text) {
        verifyCodeBtn.setText(text);
        verifyCodeBtn.setEnabled(enabled);
        if (!enabled) {
            return;
        }

        if (triggerColor) {
            verifyCodeBtn.setTextColor(getResources().getColor(R.color.white_default));
            verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_blue_trigger);
        }
        else {
            verifyCodeBtn.setTextColor(getResources().getColor(R.color.text_gray));
            verifyCodeBtn.setBackgroundResource(R.drawable.btn_round_gray_dark);

        }
        verifyCodeBtn.setClickable(triggerColor);
    }

    private void sendVerifyCode(String account) {
        String sign;
        try {
            // The sign is the RSA encryption of the account and the current millis joined by a
            // colon. If encryption throws, the stack trace is printed and the request still goes
            // out with a null sign.
            sign = RsaUtils.encryptRsa(account + ":" + Long.toString(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            sign = null;
        }

        new PhoneVerificationApi(sign, PhoneVerificationApi.Type.RETRIEVE) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The account is stored and the countdown starts only on success, so the button
                // locks only after the server accepted the request.
                UserSession.getInstance().setUserAccount(account);

                startCountDown();

                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_succ");
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(R.string.tip_account_not_exist);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // The failure is recorded in statistics only when the inherited handler reports
                // the status as handled.
                boolean isHandled = super.onHttpStatusException(e);
                if (isHandled) {
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);
                }
                return isHandled;
            }

            @Override
            public void onFailed(ApiException e) {
                // Tracks the error before delegating, so every failure that reaches here is
                // recorded.
                Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);
                super.onFailed(e);
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return ProgressDialogFragment.class;
            }

            // Empty overrides: precondition-failed and conflict responses show nothing on this
            // screen.
            @Override
            public void onPreconditionFailed() {
            }

            @Override
            public void onConflict() {
            }
        }.call(getActivity());
    }

    @Override
    protected void login() {
        // The password field text is held in a variable named phone; it is the value checked and
        // encrypted below.
        final String account = this.accountInputView.getInputText();
        final String phone = this.passwordInputView.getInputText();
        RegUtils.AccountType accountType = RegUtils.getAccountType(account);
        // Validation order is the account first, then an empty password field. The first error
        // shows a toast, focuses the field at fault and stops the login.
        final String accountInputTip = InputValidator.accountError(getActivity(), accountType, account);
        if(!StringUtils2.isEmpty(accountInputTip)){
            Toast.makeText(this, accountInputTip, Toast.LENGTH_SHORT).show();
            this.accountInputView.getInputView().requestFocus();
            return;
        }
        final String passwordInputTip = InputValidator.passwordEmptyError(getActivity(), phone);
        if(!StringUtils2.isEmpty(passwordInputTip)){
            Toast.makeText(this, passwordInputTip, Toast.LENGTH_SHORT).show();
            this.passwordInputView.getInputView().requestFocus();
            return;
        }
        // A non-blank savedPassword is sent as it is; otherwise the field text is RSA-encrypted.
        // An encryption failure is rethrown unchecked, which aborts the login.
        String password = this.savedPassword;
        try{
            if (StringUtils2.isBlank(this.savedPassword)) {
                password = RsaUtils.encryptRsa(phone);
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        // A final copy, so the request callbacks can store the same value that was sent.
        final String userPassword = password;
        final String verifyCode = this.verifyCodeInput.getInputText();
        new PasswordLoginRequest(accountType, account, password, verifyCode) {

            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The logging-in dialog shown here is dismissed in onFinish.
                mContextDelegate.showDialog(LoginActivity.LoginingDialog.class);
            }

            protected void handleUser(User user) {
                super.onSuccess(user);
                // A null user skips onLogin, but the password is still stored and the screen still
                // moves on to main.
                if (user != null) {
                    UserSession.getInstance().onLogin(account, user);
                }
                UserSession.getInstance().setUserPassword(userPassword);

                gotoMain();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                LogUtils.error(getActivity(), e);
                // HTTP status failures are tracked in onHttpStatusException instead.
                if (!(e instanceof HttpStatusException))
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_login_fail", e);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                int statusCode = ExceptionUtils.getHttpStatusCode(e);
                // Every status is tracked before the switch. 405 clears the code field and 406
                // only shows a message. 401 empties the password field and drops any saved
                // password, so the next attempt encrypts fresh input. Other codes return false,
                // meaning they are not handled here.
                Statistics2.getInstance().trackError(getBaseContext(), "login_fail", e);
                switch (statusCode) {
                    case 405:
                        UiHelper.showToast(R.string.tip_veri_code_error);
                        clearVerifyCodeInput();
                        return true;
                    case 406:
                        UiHelper.showToast(R.string.tip_not_an_employee);
                        return true;
                    case 401:
                        UiHelper.showToast(R.string.tip_account_password_wrong);
                        passwordInputView.getInputView().setText("");
                        if (!StringUtils2.isBlank(savedPassword)) {
                            UserSession.getInstance().clearPassword();
                            savedPassword = "";
                        }
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoginActivity.LoginingDialog.class);
            }
        }.call(getActivity());

    }

    @Override
    public int getLayoutId() {
        return R.layout.portal_activity_employee_login;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void clearVerifyCodeInput() {
        verifyCodeInput.getInputView().setText(null);
    }

    private void updateLoginButton() {
        // Any one empty field among account, code and password disables login.
        if (StringUtils2.isEmpty(accountInputView.getInputText())
                || StringUtils2.isEmpty(verifyCodeInput.getInputText())
                || StringUtils2.isEmpty(passwordInputView.getInputText())) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }
}
