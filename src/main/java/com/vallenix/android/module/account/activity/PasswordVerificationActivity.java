/*
 * Asks the signed-in user to re-enter their password before opening a protected route. The
 * password is RSA-encrypted and sent with the session account in a login request. A result code of
 * 1 opens the href route parameter and closes this screen. Any other result shows the returned
 * message. The next button is enabled only while the password field has text, and a progress
 * dialog stays up from the request's onStart until its onFinish.
 */
package com.vallenix.android.module.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.LoginApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ExceptionUtils;
import unnamed.InputValidator;
import unnamed.R;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;

@Route({"/account/password/verification"})
public class PasswordVerificationActivity extends BaseActivity {

    // The three view fields are filled by PasswordVerificationActivity_ViewBinding from the
    // layout's current_account, btn_next and password_confirm ids.
    @BindView
    TextView currentAccountView;

    @BindView
    Button nextBtn;

    @BindView
    EditText passwordConfirmView;

    // Route query parameter naming the page to open once the password is confirmed.
    @RequestParam
    String href;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.currentAccountView.setText(UserSession.getInstance().getUserAccount());
        this.passwordConfirmView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state follows the field length: typing "a" enables it, and deleting
                // back to an empty field disables it again.
                if (s.length() == 0) {
                    PasswordVerificationActivity.this.nextBtn.setEnabled(false);
                } else {
                    PasswordVerificationActivity.this.nextBtn.setEnabled(true);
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
            public void onClick(View view) {
                Statistics2.getInstance().trackEvent(PasswordVerificationActivity.this.getBaseContext(), "fb_my_security_verification_next");
                PasswordVerificationActivity.this.submitPassword();
            }
        });
        // The button starts disabled because no change event fires for the field's initial empty
        // text.
        this.nextBtn.setEnabled(false);
    }

    private void submitPassword() {
        String account = UserSession.getInstance().getUserAccount();
        String password = this.passwordConfirmView.getEditableText().toString();
        // The account type is derived from the stored account string. If validation reports an
        // error, submission stops silently with no toast.
        RegUtils.AccountType accountType = RegUtils.getAccountType(account);
        if (!StringUtils2.isEmpty(InputValidator.accountError(getActivity(), accountType, account))) {
            return;
        }
        String passwordError = InputValidator.passwordEmptyError(getActivity(), password);
        if (!StringUtils2.isEmpty(passwordError)) {
            // An empty password shows the validator's message and moves focus back to the field.
            Toast.makeText(this, passwordError, Toast.LENGTH_SHORT).show();
            this.passwordConfirmView.requestFocus();
            return;
        }
        String encryptPwd = null;
        try {
            // An encryption failure is rethrown unchecked, so the request is never sent.
            encryptPwd = RsaUtils.encryptRsa(password);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        new LoginApi(accountType, account, encryptPwd) {
            @Override
            public void onSuccess(LoginApi.ApiResult ret) {
                super.onSuccess(ret);
                // A code of 1 is the only success; any other code shows the server's message and
                // keeps the user on this screen.
                if (ret.getCode() == 1) {
                    PasswordVerificationActivity.this.openHrefAndFinish();
                } else {
                    UiHelper.showToast(ret.getMsg());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is the same class dismissed in onFinish and in the 401
                // branch, so every request path closes it.
                PasswordVerificationActivity.this.mContextDelegate.showDialog(LoginingDialog.class);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(R.string.user_center_tip_verify_fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PasswordVerificationActivity.this.mContextDelegate.dismissDialog(LoginingDialog.class);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // 401 means the password was wrong
                if (ExceptionUtils.getHttpStatusCode(e) == 401) {
                    // Returning true marks the 401 as handled, and the dialog is dismissed here
                    // directly. Any other status shows the generic failure toast and returns
                    // false.
                    Statistics2.getInstance().trackEvent(PasswordVerificationActivity.this.getBaseContext(), "fb_my_security_verification_password_wrong");
                    PasswordVerificationActivity.this.mContextDelegate.dismissDialog(LoginingDialog.class);
                    UiHelper.showToast(R.string.user_center_tip_password_wrong);
                    return true;
                }
                UiHelper.showToast(R.string.user_center_tip_verify_fail);
                return false;
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_safety_verification;
    }

    // The target route opens first and this screen then finishes, so going back does not return to
    // the password prompt.
    protected void openHrefAndFinish() {
        Router.getInstance().open(getActivity(), this.href);
        finish();
    }

    // Progress dialog whose message is the verify-progress string, shown while the login check
    // runs.
    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.progress_verify);
        }
    }
}
