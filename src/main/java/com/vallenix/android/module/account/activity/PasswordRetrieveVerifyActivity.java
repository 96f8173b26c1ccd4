/*
 * Runs the phone-verification step of password recovery on top of the shared mobile-verify screen.
 * The base activity collects a mobile number and code and calls verifyPhone, which sends both
 * through a retrieve-by-phone request. On success it routes to the reset page carrying the same
 * two values. An expired or rejected code shows a toast and resets the input. Other failures are
 * tracked as statistics errors before the base handling runs.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.account.api.PhoneVerificationApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;
import unnamed.RetrieveAccountApi;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;

@Route({"/account/password/retrieve/verify"})
public class PasswordRetrieveVerifyActivity extends AbstractMobileVerifyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited quickVerifyUsed flag only after the base onCreate has run.
        quickVerifyUsed = true;
    }

    @Override
    protected void setupData() {
        this.titleBar.setTitle(getString(R.string.retrieve_password_title));
        this.titleBar.setRightText(getString(R.string.retrieve_verify_goon));
    }

    @Override
    protected void verifyPhone(final String mobile, final String verifyCode) {
        Statistics2.getInstance().trackEvent(getBaseContext(), "fb_retrieve_phone_verify_next");
        new RetrieveAccountApi.RetrieveByPhoneApi(mobile, verifyCode) {
            // Navigation happens before the success event is tracked, so the reset page opens even
            // if tracking is slow.
            public void onSuccess(Void d) {
                PasswordRetrieveVerifyActivity.this.goToResetPage(mobile, verifyCode);
                Statistics2.getInstance().trackEvent(PasswordRetrieveVerifyActivity.this.getBaseContext(), "fb_retrieve_phone_verify_succ");
            }

            @Override
            public void onVerifyCodeExpired() {
                UiHelper.showToast(R.string.tip_veri_code_outdate);
                PasswordRetrieveVerifyActivity.this.resetInput();
            }

            @Override
            public void onUnauthorized() {
                UiHelper.showToast(R.string.tip_veri_code_error);
                PasswordRetrieveVerifyActivity.this.resetInput();
            }

            // A not-found response is handled as a no-op: no toast is shown and the input is not
            // reset.
            @Override
            public void onNotFound() {
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // A failure event is logged only when the base handler reports that it handled the
                // status, and that same result is passed back to the caller.
                boolean ret = super.onHttpStatusException(e);
                if (ret) {
                    Statistics2.getInstance().trackError(PasswordRetrieveVerifyActivity.this.getBaseContext(), "fb_retrieve_phone_verify_fail", e);
                }
                return ret;
            }

            @Override
            public void onFailed(ApiException e) {
                // The error is tracked before the base failure handling runs, and the input is
                // reset after it.
                Statistics2.getInstance().trackError(PasswordRetrieveVerifyActivity.this.getBaseContext(), "fb_retrieve_phone_verify_fail", e);
                super.onFailed(e);
                PasswordRetrieveVerifyActivity.this.resetInput();
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Reuses the send-code progress dialog from the registration screen as this
                // request's loading dialog.
                return RegisterMobileActivity.SendVeriCodeDialog.class;
            }
        }.call(getActivity());
    }

    @Override
    protected PhoneVerificationApi.Type getType() {
        return PhoneVerificationApi.Type.RETRIEVE;
    }

    // The values are inserted into the route unencoded; for example, mobile "123" and code "4567"
    // give "/account/password/retrieve/reset?phone=123&verification=4567".
    protected void goToResetPage(String mobile, String verifyCode) {
        Router.getInstance().open(getActivity(), String.format("/account/password/retrieve/reset?phone=%s&verification=%s", mobile, verifyCode));
    }
}
