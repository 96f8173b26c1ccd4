/*
 * A forgot-password entry screen: the user types an account, which is classified and validated
 * when confirm is tapped. An email account triggers a retrieve-by-email request that toasts the
 * address and closes the screen on success. A mobile number is kept unencrypted in the phone
 * field, and then the string phone:milliseconds is RSA-encrypted and sent to request a
 * verification code. The callbacks read phone back to save it in the session and open the verify
 * route with it as a query parameter. Statistics2 records events and failures along the way.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RichInputCell;

import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.RetrieveAccountApi;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

/**
 * 忘记密码
 */
@Route("/account/password/retrieve")
public class PasswordRetrieveActivity extends BaseActivity {

    @BindView
    protected RichInputCell accountInput;

    @BindView
    protected View confirmView;

    /**
     * The unencrypted number from the last mobile request. Only the encrypted value goes to the
     * API, so the callbacks rely on this field, which each new confirm click overwrites.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getInputText();
                RegUtils.AccountType accountType = RegUtils.getAccountType(account);
                // checkAccount shows its own error, so an invalid account just returns here.
                if (!InputValidator.checkAccount(getActivity(), accountType, account)) {
                    return;
                }
                // Only EMAIL and MOBILE accounts lead to a request; any other type that passes the
                // check does nothing further.
                if (accountType == RegUtils.AccountType.EMAIL) {
                    sendRetrieveMail(account);
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_mail");
                }else if(accountType == RegUtils.AccountType.MOBILE) {

                    phone = account;
                    try {
                        // The current time in milliseconds is appended after a colon, so for
                        // millisecond value t the encrypted text is the number, a colon, then t.
                        String phoneTime = phone + ":" + Long.toString(System.currentTimeMillis());
                        account = RsaUtils.encryptRsa(phoneTime);
                        requestPhoneVerification(account);
                    } catch (Exception e) {
                        LogUtils.error(getActivity(), e);
                    }
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_pwd_phone");
                }

            }
        });
    }

    private void requestPhoneVerification(String encryptedPhone) {
        new PhoneVerificationApi(encryptedPhone, PhoneVerificationApi.Type.RETRIEVE) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                // The session account is set only after the server accepts the request, and the
                // unencrypted number is what gets stored.
                UserSession.getInstance().setUserAccount(phone);
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_succ");

                openPhoneVerifyPage(phone);
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return RegisterMobileActivity.SendVeriCodeDialog.class;
            }

            // A precondition-failed reply still leads to the verify page, through the fallback
            // method.
            @Override
            public void onPreconditionFailed() {
                openPhoneVerifyPageFallback(phone);
            }

            // A conflict reply does nothing: no toast and no navigation.
            @Override
            public void onConflict() {
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(R.string.tip_account_not_exist);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // The failure event is tracked only when the base handler reports it handled the
                // status; its result is passed on unchanged.
                boolean ret = super.onHttpStatusException(e);
                if (ret) {
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);
                }
                return ret;
            }

            @Override
            public void onFailed(ApiException e) {
                // Other failures are tracked before the base handling runs.
                Statistics2.getInstance().trackError(getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", e);

                super.onFailed(e);
            }
        }.call(getActivity());
    }

    /**
     * account is final so that the success callback can show it in the toast.
     */
    private void sendRetrieveMail(final String account) {
        new RetrieveAccountApi.RetrieveByEmailApi(account) {
            @Override
            public void onSuccess(Void data) {
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_mail_succ");
                showEmailSentTip(account);
                finish();
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return RetrievePasswordDialog.class;
            }

            @Override
            public void onNotFound() {
                UiHelper.showToast(getActivity(), R.string.tip_account_not_exist);
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    public static class RetrievePasswordDialog extends ProgressDialogFragment {
    }

    protected void openPhoneVerifyPage(String phone) {
        // The unencrypted number is appended as the phone query parameter of the verify route.
        Router.getInstance().navigate(getActivity(), "/account/password/retrieve/verify?phone=" + phone);
    }

    protected void openPhoneVerifyPageFallback(String phone) {
        Router.getInstance().navigate(getActivity(), "/account/password/retrieve/verify?phone=" + phone);
    }

    /**
     * A long toast built by formatting the string resource with the email address.
     */
    protected void showEmailSentTip(String email) {
        UiHelper.showToast(getString(R.string.retrieve_password_email_success_tip, email), Toast.LENGTH_LONG);
    }
}
