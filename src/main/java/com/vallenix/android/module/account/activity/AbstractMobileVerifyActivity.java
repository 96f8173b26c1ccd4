/*
 * Runs the SMS code entry screen for one phone number. It shows a "code sent" message, watches the
 * code field, and counts down a resend delay with the inner Ticker. The remaining seconds survive
 * activity recreation under the key ticker. updateTryAgain turns the remaining seconds and the
 * input length into the state of the title bar action and the try-again button. That button offers
 * either a signed resend or a quick verification. Subclasses supply setupData, the request type
 * and verifyPhone; both manual entry and quick verification end in verifyPhone.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RichInputCell;

import unnamed.InputValidator;
import unnamed.Statistics2;
import unnamed.LogUtils;
import unnamed.RsaUtils;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.KeyboardUtils;
import unnamed.HashUtils;

public abstract class AbstractMobileVerifyActivity extends BaseActivity {

    @BindView
    protected TitleBar titleBar;
    @BindView
    protected TextView tipView;
    @BindView
    protected RichInputCell vericodeInput;
    @BindView
    protected TextView tryAgain;

    /**
     * Phone number passed in as a request parameter; it fills the sent tip and is signed into
     * every request.
     */
    @RequestParam
    protected String phone;

    /**
     * Captured in beforeTextChanged. Its length decides whether the title bar action is enabled
     * and whether try-again is enabled.
     */
    private CharSequence lastInputText = "";
    private Ticker ticker;
    /**
     * Static so the static IdentifyDialog can read it to choose its message.
     */
    private static boolean quickVerifying;
    protected static boolean quickVerifyUsed;
    private String quickVerifyCode;
    /**
     * Incremented on each resend of a REGISTER-type code; any nonzero value removes the quick
     * verify offer.
     */
    private int registerResendCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ticker must exist before the watcher is attached, since each edit reads its
        // remaining seconds.
        ticker = new Ticker();

        showSentTip();
        watchVericodeInput();
        setupData();
        // A fresh start counts from 60. A recreated activity resumes from the saved value, which
        // may be zero or negative if the countdown had already ended.
        startTicker(savedInstanceState == null ? 60 : savedInstanceState.getInt("ticker"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (ticker != null) {
            // Example: if saved after the countdown has ended, remaining is -1, and start(-1)
            // shows the try-again options at once.
            outState.putInt("ticker", ticker.getRemaining());
        }
    }

    private void showSentTip() {
        tipView.setText(getString(R.string.mobile_verify_sms_sent_tip, phone));
    }

    private void watchVericodeInput() {
        EditText editText = vericodeInput.findViewById(R.id.text_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastInputText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the ticker's current seconds and the length of the sequence captured in
                // beforeTextChanged.
                updateTryAgain(ticker.getRemaining(), lastInputText.length());
            }
        });
    }

    private void sendVerifyCode(final String sign) {
        final int seconds = 60;
        // Locks the button at 60 seconds while the request runs. The ticker itself restarts from
        // 60 only in onFinish.
        updateTryAgain(seconds, lastInputText.length());
        new PhoneVerificationApi(sign, getType()) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                UiHelper.showToast(R.string.tip_mobile_verify_code_sent);
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_verify_resend_succ");
            }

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
            public boolean onHttpStatusException(HttpStatusException e) {
                // The failure is recorded only when the inherited handler reports it as handled.
                boolean handled = super.onHttpStatusException(e);
                if (handled) {
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_verify_resend_fail", e);
                }
                return handled;
            }

            @Override
            public void onFailed(ApiException e) {
                Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_verify_resend_fail", e);
                super.onFailed(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                startTicker(seconds);
            }
        }.call(this);
    }

    private void verifyQuickCode(final String sign) {
        new PhoneVerificationApi(sign, getType()) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A null code leads to a retry toast instead of verification.
                quickVerifyCode = s;
                if (quickVerifyCode != null) {
                    // Setting quickVerifying before showing IdentifyDialog makes the dialog use
                    // its quick-verify message.
                    quickVerifying = true;
                    mContextDelegate.showDialog(IdentifyDialog.class);
                    // After a one-second delay, the returned code is submitted through verifyPhone
                    // and also written into the input field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyPhone(phone, quickVerifyCode);
                            vericodeInput.getInputView().setText(quickVerifyCode);
                        }
                    }, 1000);
                }
                else {
                    UiHelper.showToast("快速验证失败，请重试");
                }
            }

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
            public void onFailed(ApiException e) {
                super.onFailed(e);
            }
        }.call(this);
    }

    private void startTicker(int seconds) {
        ticker.start(seconds);
    }

    /** Counts the resend delay down once per second and refreshes the resend button. */
    class Ticker {
        /**
         * Created on the first start, on the thread that calls start.
         */
        private Handler handler;
        private int remaining;

        public Ticker() {
        }

        public void start(int seconds) {
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Each message shows the current value, schedules the next tick only while
                        // the value is above zero, then decrements. Example: start(2) shows 2, 1
                        // and 0, stops scheduling, and leaves remaining at -1.
                        updateTryAgain(remaining, lastInputText.length());
                        if (remaining > 0) {
                            scheduleTick();
                        }
                        remaining--;
                    }
                };
            }
            this.remaining = seconds;
            // Removing pending messages before sending the first one stops a restart from running
            // two tick chains at once.
            stopTicks();
            handler.sendEmptyMessage(1);
        }

        private void stopTicks() {
            handler.removeMessages(1);
        }

        private void scheduleTick() {
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        public int getRemaining() {
            return remaining;
        }
    }

    private void updateTryAgain(int remainingSeconds, int remainingCodeSize) {
        // Any typed code enables the title bar's right action; its listener is replaced on each
        // call. The listener hides the keyboard, validates the code with InputValidator, and only
        // then calls verifyPhone.
        if (remainingCodeSize > 0) {
            titleBar.setRightEnabled(true);
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    KeyboardUtils.hideKeyboard(getActivity(), vericodeInput);
                    String inputText = vericodeInput.getInputText();
                    if (InputValidator.checkVerifyCode(getActivity(), inputText)) {
                        verifyPhone(phone, inputText);
                    }
                }
            });
        }
        else {
            titleBar.setRightEnabled(false);
        }

        // Once the delay is over, try-again is enabled only while the code field is empty.
        if (remainingSeconds <= 0) {
            // Quick verification is offered while quickVerifyUsed is false and no register code
            // has been resent.
            if (!quickVerifyUsed && registerResendCount == 0) {
                tryAgain.setText("没收到？试试快速验证");
                if (remainingCodeSize > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics2.getInstance().trackEvent(getActivity(), "fb_registered_verify_quick_access");
                        try {
                            // The last six digits of the salted phone hash act as the quick-verify check code.
                            String phoneCode = "SALT_PLACEHOLDER" + phone;
                            long hash = HashUtils.hash(phoneCode);
                            String hashString = String.valueOf(hash);
                            // If the hash's decimal form is shorter than six characters, substring
                            // throws and the catch below logs it instead of sending.
                            String validCode = hashString.substring(hashString.length() - 6);
                            // The signed text is the phone, the current millis and the check code
                            // joined by colons.
                            String text = phone + ":" + Long.toString(System.currentTimeMillis()) + ":" + validCode;
                            String sig = RsaUtils.encryptRsa(text);
                            verifyQuickCode(sig);
                        } catch (Exception e) {
                            LogUtils.error(getActivity(), e);
                        }
                    }
                });
            } else {
                tryAgain.setText("重发验证码");
                if (remainingCodeSize > 0) {
                    tryAgain.setEnabled(false);
                } else {
                    tryAgain.setEnabled(true);
                }
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_verify_resend");
                        try {
                            // A resend signs only the phone and the current millis, with no check
                            // code.
                            String text = phone + ":" + Long.toString(System.currentTimeMillis());
                            String sig = RsaUtils.encryptRsa(text);
                            sendVerifyCode(sig);
                            // Counted only for REGISTER requests, so resends of other types do not
                            // affect the quick verify offer.
                            if (getType() == PhoneVerificationApi.Type.REGISTER) {
                                registerResendCount += 1;
                            }
                        } catch (Exception e) {
                            LogUtils.error(getActivity(), e);
                        }
                    }
                });
            }
        }
        else {
            // During the countdown the button shows the seconds left and stays disabled.
            tryAgain.setText("重发验证码（" + remainingSeconds + "）");
            tryAgain.setEnabled(false);
        }
    }

    protected void resetInput() {
        // Clearing the field and lastInputText together lets the refresh see an empty code. That
        // disables the title bar action and re-enables try-again if the delay is over.
        vericodeInput.getInputView().setText(null);
        lastInputText = "";
        updateTryAgain(ticker.getRemaining(), lastInputText.length());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_mobile_verify;
    }

    protected abstract void verifyPhone(String phone, String vericode);
    protected abstract void setupData();

    protected abstract PhoneVerificationApi.Type getType();

    /**
     * Progress dialog shown while verifying; its message depends on the static quickVerifying
     * flag.
     */
    public static class IdentifyDialog extends ProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            if (quickVerifying) {
                return "正在快速验证";
            }
            else {
                return "正在验证";
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // stopTicks dereferences handler, so the null check covers a ticker that never started.
        // Removing pending messages keeps ticks from updating views after destroy.
        if (ticker != null && ticker.handler != null) {
            ticker.stopTicks();
        }
        super.onDestroy();
    }
}
