/*
 * Lets a signed-in user replace their phone number in three steps, which shared state ties
 * together. Tapping next validates the typed number, stores it in newPhone, and queries the server
 * about it. A not-found reply opens ConfirmDialog, while a no-content reply is treated as a number
 * already in use. When the activity receives a dialog-button broadcast from ConfirmDialog, it
 * encrypts newPhone with a timestamp and requests a verification code. On success it routes to the
 * phone verification page.
 */
package com.vallenix.android.module.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.Route;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.InputValidator;
import unnamed.PhoneCodeRequest;
import unnamed.R;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;

@Route({"/account/phone/change"})
public class PhoneChangeActivity extends BaseActivity {
    // Set when next is tapped and read later in onBroadcast, so a broadcast handled before any tap
    // would see null.
    private String newPhone;

    @BindView
    Button nextBtn;

    @BindView
    EditText newPhoneNumberView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes this activity to dialog button broadcasts, which is how the confirm dialog's
        // choice reaches onBroadcast.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent btnClickIntent = new DialogButtonClickIntent(intent);
            // Only broadcasts that come from this activity's ConfirmDialog trigger sending a code;
            // other dialogs' clicks are ignored here.
            if (btnClickIntent.isDialogOf(this, ConfirmDialog.class)) {
                // The phone number is sent encrypted together with the current time
                String content = this.newPhone + ":" + Long.toString(System.currentTimeMillis());
                try {
                    sendVerifyCode(RsaUtils.encryptRsa(content), this.newPhone);
                } catch (Exception e) {
                    // If encryption fails, the stack trace is printed and no code is requested;
                    // the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }

    private void initViews() {
        this.newPhoneNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // next is enabled only while the field is non-empty; the mobile format is checked
                // later, on click.
                if (s.length() == 0) {
                    PhoneChangeActivity.this.nextBtn.setEnabled(false);
                } else {
                    PhoneChangeActivity.this.nextBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(PhoneChangeActivity.this.getBaseContext(), "fb_my_change_phone_next");
                // A failed format check stops the flow before newPhone is changed or any request
                // is made.
                if (!InputValidator.checkMobile(PhoneChangeActivity.this.getActivity(), PhoneChangeActivity.this.newPhoneNumberView.getEditableText().toString())) {
                    return;
                }
                PhoneChangeActivity.this.newPhone = PhoneChangeActivity.this.newPhoneNumberView.getEditableText().toString();
                PhoneChangeActivity.this.checkPhoneAndProceed(PhoneChangeActivity.this.newPhone);
            }
        });
        this.nextBtn.setEnabled(false);
    }

    private void checkPhoneAndProceed(final String phone) {
        new PhoneCodeRequest(phone) {
            // No content means the number is already taken, so a conflict toast is shown and no
            // dialog opens.
            @Override
            public void onNoContent() {
                UiHelper.showToast(R.string.tip_mobile_conflict);
            }

            @Override
            public void onNotFound() {
                PhoneChangeActivity.this.showConfirmDialog(phone);
            }

            @Override
            public void onStart() {
                super.onStart();
                PhoneChangeActivity.this.mContextDelegate.showDialog(ProgressDialogFragment.class);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PhoneChangeActivity.this.mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
        }.call(getActivity());
    }

    private void showConfirmDialog(String phone) {
        Bundle arguments = new Bundle();
        // The argument key must match the one ConfirmDialog reads in its onCreate.
        arguments.putString("new.phone.number", phone);
        this.mContextDelegate.showDialog(ConfirmDialog.class, arguments);
    }

    private void sendVerifyCode(String encryptPhone, final String mobile) {
        // The progress dialog is shown before the request starts, not in onStart, and onFinish
        // below dismisses it.
        this.mContextDelegate.showDialog(ProgressDialogFragment.class);
        // The code request uses the REGISTER type and carries only the encrypted
        // phone-with-timestamp string.
        new PhoneVerificationApi(encryptPhone, PhoneVerificationApi.Type.REGISTER) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The page opens before the success event is tracked.
                PhoneChangeActivity.this.goToVerificationPage(mobile);
                Statistics2.getInstance().trackEvent(PhoneChangeActivity.this.getBaseContext(), "fb_my_confirm_phone_send_verify_succ");
            }

            @Override
            public void onPreconditionFailed() {
                // A precondition failure is reported as codes being requested too often.
                UiHelper.showToast(R.string.tip_mobile_verify_code_too_frequently);
            }

            @Override
            public void onConflict() {
                UiHelper.showToast(PhoneChangeActivity.this.getString(R.string.tip_mobile_conflict));
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(PhoneChangeActivity.this.getString(R.string.user_center_phone_number_not_exist));
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(PhoneChangeActivity.this.getString(R.string.load_data_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PhoneChangeActivity.this.mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_phone_number;
    }

    protected void goToVerificationPage(String mobile) {
        // For example, mobile "123" opens
        // "/account/phone/verification?phone=123&from=page.phonenumber".
        Router.getInstance().open(getActivity(), String.format("/account/phone/verification?phone=%s&from=%s", mobile, "page.phonenumber"));
    }

    // Confirmation dialog that shows the masked new number; button clicks are tracked here, while
    // sending the code is left to the activity's broadcast handling.
    public static class ConfirmDialog extends FbAlertDialogFragment {
        private String phone;

        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The number comes only from the arguments set in showConfirmDialog and is read before
            // getMessage is called.
            this.phone = getArguments().getString("new.phone.number");
        }

        protected String getMessageText() {
            // The message is a fixed Chinese sentence, a line break, and the phone number masked
            // by StringUtils2.
            return "我们将发送验证码短信到这个号码\n" + StringUtils2.maskPhone(this.phone);
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            Statistics2.getInstance().trackEvent(getFbActivity(), "fb_my_confirm_phone_confirm");
        }

        @Override
        public void onNegativeButtonClick() {
            super.onNegativeButtonClick();
            // The negative button and cancelling the dialog record the same cancel event, so
            // statistics do not tell the two apart.
            Statistics2.getInstance().trackEvent(getFbActivity(), "fb_my_confirm_phone_cancel");
        }

        @Override
        public void onCancel() {
            super.onCancel();
            Statistics2.getInstance().trackEvent(getFbActivity(), "fb_my_confirm_phone_cancel");
        }

        @Override
        public String getTitle() {
            return "确认手机号码";
        }
    }
}
