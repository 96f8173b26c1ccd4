/*
 * Verifies a phone number with an SMS code in one of two modes, chosen by the routed "from"
 * parameter. With "page.account" it confirms the current number and then opens the change-number
 * page; with "page.phonenumber" it confirms a new number and submits the change. Both modes share
 * one 60-second CountDownTimer that locks the resend button, and every code request sends an
 * RSA-encrypted "phone:timestamp" payload. Each request shows a progress dialog before it starts
 * and dismisses it in its onFinish. The finish button stays disabled while the code field is
 * empty, and tapping it first checks the code with the server; only that check's success leads on
 * to the change request or the route.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.LogUtils;
import unnamed.PhoneResetRequest;
import unnamed.R;
import unnamed.RsaUtils;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.VerifyCodeRequest;

@Route({"/account/phone/verification"})
public class PhoneVerificationActivity extends BaseActivity {
    @BindView
    TextView actionView;
    @BindView
    Button finishBtn;
    @RequestParam
    String from;
    @BindView
    TextView phoneNumberView;
    @RequestParam
    String phone;
    @BindView
    TextView phoneUnavailableTipView;
    @BindView
    TitleBar titleBar;
    @BindView
    EditText verifyCodeView;
    @BindView
    TextView verifyTipView;

    // The only live timer. startCountdown cancels any earlier one before replacing it, and
    // onDestroy cancels it so no tick touches views after the screen is gone.
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing routed parameter counts as an illegal call: a toast is shown and the activity
        // finishes without wiring any views.
        if (checkParams()) {
            setupViews();
            return;
        }
        UiHelper.showToast(getString(R.string.illegal_call));
        finish();
    }

    private boolean checkParams() {
        if (from == null) {
            return false;
        }
        if (phone == null) {
            return false;
        }
        return true;
    }

    private void setupViews() {
        phoneNumberView.setText(phone);
        // Enables the finish button only while the code field has text. Clearing the field after a
        // rejected code therefore disables it again.
        verifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 0) {
                    finishBtn.setEnabled(false);
                } else {
                    finishBtn.setEnabled(true);
                }
            }
        });
        // Only the account mode requests a code on entry, using the RETRIEVE type; the new-number
        // mode sets its texts but sends nothing here. Any other "from" value sets no texts at all.
        if (from.equals("page.account")) {
            titleBar.setTitle(getString(R.string.user_center_verify_curr_phone_number));
            verifyTipView.setText(getString(R.string.user_center_input_verify_code_for_phone_number_below));
            finishBtn.setText(getString(R.string.next));
            phoneUnavailableTipView.setVisibility(View.VISIBLE);
            requestVerifyCode(PhoneVerificationApi.Type.RETRIEVE);
        } else if (from.equals("page.phonenumber")) {
            titleBar.setTitle(getString(R.string.user_center_fill_in_verify_code));
            verifyTipView.setText(getString(R.string.user_center_verify_code_to_new_phone_number));
            finishBtn.setText(getString(R.string.finish));
            phoneUnavailableTipView.setVisibility(View.GONE);
        }
        // The countdown starts in every mode, so the resend button is locked for the first 60
        // seconds even before any request answers.
        startCountdown();
        // The watcher only reacts to edits, so the initial disabled state has to be set here.
        finishBtn.setEnabled(false);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics2.getInstance().trackEvent(PhoneVerificationActivity.this.getBaseContext(), "fb_my_confirm_phone_verify_next");
                String verifyCode = verifyCodeView.getEditableText().toString();
                if (verifyCode.length() == 0) {
                    UiHelper.showToast("请填写验证码");
                } else {
                    // In both modes, the routed phone is sent as the number being verified.
                    checkVerifyCode(phone, verifyCode);
                }
            }
        });
    }

    private void showCountdownState() {
        // Removing the listener makes the action view inert during the countdown. Only the timer's
        // onFinish attaches a new one.
        actionView.setOnClickListener(null);
        actionView.setText("验证码(60)");
        actionView.setTextColor(getResources().getColor(R.color.text_gray));
        actionView.setBackgroundResource(R.drawable.btn_round_gray_dark);
    }

    private void showResendState() {
        actionView.setText("重发验证码");
        actionView.setTextColor(getResources().getColor(R.color.white_default));
        actionView.setBackgroundResource(R.drawable.btn_round_blue);
    }

    private void startCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        showCountdownState();
        // Ticks every second for 60 seconds. onTick shows the whole seconds left by integer
        // division; for example, 42,700 ms remaining displays "验证码(42)".
        this.countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                actionView.setText("验证码(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                showResendState();
                // Resending uses the same API type as the mode: RETRIEVE for the account mode and
                // REGISTER for the new-number mode. For any other "from" value the click does
                // nothing.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (from.equals("page.account")) {
                            requestVerifyCode(PhoneVerificationApi.Type.RETRIEVE);
                        } else if (from.equals("page.phonenumber")) {
                            requestVerifyCode(PhoneVerificationApi.Type.REGISTER);
                        }
                    }
                });
            }
        }.start();
    }

    // The plaintext is the phone, a colon and the current epoch milliseconds, e.g. "P:1234" for
    // phone P at time 1234, which is then RSA-encrypted. If encryption throws, the error is only
    // logged: no dialog is shown and no request is sent.
    private void requestVerifyCode(PhoneVerificationApi.Type type) {
        try {
            String data = phone + ":" + Long.toString(System.currentTimeMillis());
            sendVerifyCode(RsaUtils.encryptRsa(data), type);
        } catch (Exception e) {
            LogUtils.error(getActivity(), e);
        }
    }

    private void sendVerifyCode(String data, PhoneVerificationApi.Type type) {
        // Shown before the request starts; the matching dismiss is in this request's onFinish.
        this.mContextDelegate.showDialog(ProgressDialogFragment.class);
        new PhoneVerificationApi(data, type) {
            @Override
            public void onSuccess(String o) {
                handleSuccess((String) o);
            }

            // A successful send restarts the 60-second lock from this moment. It replaces the
            // countdown begun in setupViews or by an earlier send.
            protected void handleSuccess(String result) {
                super.onSuccess(result);
                UiHelper.showToast("验证码已发送");
                PhoneVerificationActivity.this.startCountdown();
            }

            // Each status callback maps a server outcome to its own toast: requests too frequent,
            // a conflicting number, or an unknown account. onFailed adds a generic load-error
            // toast after the base handling.
            @Override
            public void onPreconditionFailed() {
                UiHelper.showToast(R.string.tip_mobile_verify_code_too_frequently);
            }

            @Override
            public void onConflict() {
                UiHelper.showToast(R.string.tip_mobile_conflict);
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(R.string.tip_account_not_exist);
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiHelper.showToast(PhoneVerificationActivity.this.getString(R.string.load_data_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PhoneVerificationActivity.this.mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
        }.call(getActivity());
    }

    private void checkVerifyCode(String newPhone, String verifyCode) {
        this.mContextDelegate.showDialog(ProgressDialogFragment.class);
        // Captured as finals so the anonymous request can pass the exact phone and code on to
        // changePhone after verification.
        final String finalPhone = newPhone;
        final String finalCode = verifyCode;
        new VerifyCodeRequest(newPhone, verifyCode) {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((Void) o);
            }

            // Once the code is accepted, the new-number mode submits the change directly. The
            // account mode instead opens the change-number page without finishing this screen.
            protected void handleSuccess(Void data) {
                super.onSuccess(data);
                if (from.equals("page.phonenumber")) {
                    changePhone(finalPhone, finalCode);
                } else if (from.equals("page.account")) {
                    routeToChangePhone();
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PhoneVerificationActivity.this.mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }

            // Both an expired code and a wrong code clear the field. Through the text watcher,
            // this disables the finish button until a new code is typed.
            @Override
            public void onVerifyCodeExpired() {
                UiHelper.showToast(R.string.tip_veri_code_outdate);
                verifyCodeView.setText("");
            }

            @Override
            public void onUnauthorized() {
                UiHelper.showToast(R.string.tip_veri_code_error);
                verifyCodeView.setText("");
            }
        }.call(getActivity());
    }

    // Shows a new progress dialog for the reset request, which is dismissed in that request's
    // onFinish.
    private void changePhone(final String newPhone, String verifyCode) {
        this.mContextDelegate.showDialog(ProgressDialogFragment.class);
        new PhoneResetRequest(newPhone, verifyCode) {
            @Override
            public void onSuccess(Void o) {
                handleSuccess((Void) o);
            }

            protected void handleSuccess(Void data) {
                super.onSuccess(data);
                Statistics2.getInstance().trackEvent(PhoneVerificationActivity.this.getBaseContext(), "fb_my_change_phone_succ");
                UiHelper.showToast("绑定账号已更改成功");
                // Once the number has changed, the stored password is cleared and the user is sent
                // to the login route before this screen finishes.
                UserSession.getInstance().clearPassword();
                routeToLogin(newPhone);
                PhoneVerificationActivity.this.finish();
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PhoneVerificationActivity.this.mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }

            // A bad request is reported as a nonexistent number. An unauthorized reply clears the
            // code as a wrong code does, and a conflict reports the number as taken.
            @Override
            public void onBadRequest() {
                UiHelper.showToast(PhoneVerificationActivity.this.getString(R.string.user_center_phone_number_not_exist));
            }

            @Override
            public void onUnauthorized() {
                UiHelper.showToast(R.string.tip_veri_code_error);
                verifyCodeView.setText("");
            }

            @Override
            public void onConflict() {
                UiHelper.showToast(PhoneVerificationActivity.this.getString(R.string.tip_mobile_conflict));
            }
        }.call(getActivity());
    }

    @Override
    public void onDestroy() {
        // Cancels the pending timer so neither onTick nor onFinish runs against the views of a
        // destroyed activity.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // Protected so a subclass can replace the navigation target after the current number has been
    // checked.
    protected void routeToChangePhone() {
        Router.getInstance().route(getActivity(), "/account/phone/change");
    }

    protected void routeToLogin(String phone) {
        Router.getInstance().route(getActivity(), "/login");
    }
}
