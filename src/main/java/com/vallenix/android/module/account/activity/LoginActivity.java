/*
 * Login screen: the user enters an account and password, and the activity submits them through
 * LoginApi, showing an image captcha only after the server asks for one. Text watchers on the
 * three inputs copy each edit into the account, password and captchaText fields and re-run
 * updateLoginButtonState, so the button's enabled state follows those fields. A password
 * remembered in UserSession is sent again as stored rather than re-encrypted, and it is dropped on
 * the first edit of the password field or on an HTTP 401. The login request's result code chooses
 * between entering the app, loading a captcha, or opening the password reset page.
 */
package com.vallenix.android.module.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.LoginApi;
import com.vallenix.android.module.account.ui.LoginInputCell;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RichInputCell;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CodeImageRequest;
import unnamed.DialogCanceledIntent;
import unnamed.ExceptionUtils;
import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.Router;
import unnamed.RsaUtils;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.TouristLimitManager;
import unnamed.UiHelper;
import unnamed.UserSession;

/**
 * 登录界面
 *
 */
@Route("/login")
public class LoginActivity extends BaseActivity {

    /**
     * The view fields below are assigned by LoginActivity_ViewBinding from layout ids and set back
     * to null by its unbind.
     */
    @BindView
    protected RichInputCell accountInputView;
    @BindView
    protected LoginInputCell passwordInputView;
    /**
     * Holds the captcha image, its refresh button and its input; initListeners hides it, and it is
     * shown only once a captcha image has loaded.
     */
    @BindView
    protected ViewGroup imageCaptchaContainer;
    @BindView
    protected ImageView imageCaptchaView;
    @BindView
    protected ImageView updateImageCaptchaView;
    @BindView
    protected LoginInputCell imageCaptchaInputView;
    @BindView
    protected TextView loginBtn;

    /**
     * Optional account passed by the router; when blank, onCreate replaces it with
     * loadSavedAccount(), and afterwards the account watcher keeps it equal to the account input
     * text.
     */
    @RequestParam
    private String account;
    /**
     * password mirrors the password input and feeds the button state and the cursor placement in
     * togglePasswordVisibility; captchaText mirrors the captcha input and is sent with the login
     * request, staying null until the user types a captcha.
     */
    private String password;
    private String captchaText;

    /**
     * Optional text that onResume shows once in MessageDialog, reading it from the launching
     * intent's extras.
     */
    @RequestParam
    private String message;

    /**
     * When true, Back opens /login_register and finishes this screen instead of taking the default
     * back behavior.
     */
    @RequestParam
    boolean backToLoginRegister = true;

    /**
     * Password value remembered in UserSession, kept as stored; when non-empty, the password field
     * shows fixed text and login() sends this value unchanged. It is reset to empty on the first
     * password edit or on an HTTP 401.
     */
    protected String savedPassword = "";
    /**
     * Whether the password is currently shown as plain text; flipped at the end of each
     * togglePasswordVisibility call.
     */
    private boolean passwordVisible = false;

    /**
     * Set by a login result code of 13 or 15; once true, the login button also requires captcha
     * text. Nothing in this class sets it back to false.
     */
    private boolean captchaRequired = false;

    @Override
    public int getLayoutId() {
        return R.layout.portal_activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This text is written before initListeners attaches the watchers, so no watcher fires and
        // the account field is assigned explicitly on the next line.
        if (!StringUtils2.isBlank(this.account)) {
            accountInputView.getInputView().setText(this.account);
        }
        account = StringUtils2.isBlank(this.account) ? loadSavedAccount() : this.account;
        UiHelper.setTextWithCursorAtEnd(accountInputView.getInputView(), account);

        // The saved password itself never goes into the field; fixed text fills it so the password
        // is non-blank and the button can enable. Listeners are attached afterwards, so this
        // setText does not trigger the clearing logic in the password watcher.
        savedPassword = UserSession.getInstance().getUserPassword();
        if (StringUtils2.isNotEmpty(savedPassword)) {
            passwordInputView.getInputView().setText("##acme##");
            password = "##acme##";
        }
        initListeners();

        Statistics2.logEventWithId(10030001L);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The account watcher is already attached at this point, so restoring the text also
        // updates the account field and the button state.
        UiHelper.setTextWithCursorAtEnd(accountInputView.getInputView(), savedInstanceState.getString("account"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("account", accountInputView.getInputText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra is removed after the dialog is shown, so later resumes do not show the same
        // message again.
        if (getIntent() != null && getIntent().getStringExtra("message") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", getIntent().getStringExtra("message"));
            mContextDelegate.showDialog(MessageDialog.class, bundle);
            getIntent().removeExtra("message");
        }
    }

    @Override
    public void onBackPressed() {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_login_back");
        if (backToLoginRegister) {
            Router.getInstance()
                    .open(getActivity(), "/login_register");
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void initListeners() {
        accountInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                account = s.toString();
                updateLoginButtonState();
            }
        });

        // The visibility toggle is disabled while a saved password is in use, so the fixed text
        // cannot be revealed; the password watcher re-enables it when the saved password is
        // dropped.
        passwordInputView.setInputSignEnabled(!StringUtils2.isNotEmpty(savedPassword));
        passwordInputView.setDelegate(this::togglePasswordVisibility);
        passwordInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit while a saved password is active clears the whole field and forgets the
                // saved password, so the user must type the full password; for example, typing one
                // character after the fixed text leaves an empty field.
                if (StringUtils2.isNotEmpty(savedPassword)) {
                    s.clear();
                    savedPassword = "";
                    passwordInputView.setInputSignEnabled(true);
                }

                password = s.toString();
                updateLoginButtonState();
            }
        });

        imageCaptchaInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                captchaText = s.toString();
                updateLoginButtonState();
            }
        });
        imageCaptchaContainer.setVisibility(View.GONE);

        loginBtn.setOnClickListener(this::onLoginClick);
        loginBtn.setEnabled(false);

        findViewById(R.id.text_retrieve_password).setOnClickListener(this::onRetrievePasswordClick);

        // The button starts disabled and is recomputed here from values already set in onCreate;
        // for example, a saved account plus a saved password enables it at once.
        updateLoginButtonState();
    }

    /**
     * Reads passwordVisible before flipping it: from hidden (false) it sets the show_password sign
     * and the visible-password input type, then sets the flag to true, and the next call reverses
     * this. Changing the input type moves the cursor, so the selection is put back at the end of
     * the mirrored password text.
     */
    private void togglePasswordVisibility() {
        passwordInputView.setInputSign(passwordVisible ? R.drawable.hide_password : R.drawable.show_password);
        passwordInputView.getInputView().setInputType(
                passwordVisible ?
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT :
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
        );
        passwordInputView.getInputView().setSelection(password == null ? 0 : password.length());
        passwordVisible = !passwordVisible;
    }

    private void onLoginClick(View v) {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_login_click_login_btn");
        login();
    }

    private void onRetrievePasswordClick(View v) {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_retrieve_forget_keyword");
        gotoRetrievePassword();
    }

    /**
     * Disabled when the account or password is blank, or when a captcha is required and
     * captchaText is blank; for example, with account and password filled, captchaRequired true
     * and no captcha typed, the button stays disabled.
     */
    private void updateLoginButtonState() {
        if (StringUtils2.isBlank(account) || StringUtils2.isBlank(password) || (captchaRequired && StringUtils2.isBlank(captchaText))) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }

    /**
     * Adds DIALOG_CANCELED to the broadcasts this activity receives, so onBroadcast can react when
     * LoginingDialog is cancelled.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_CANCELED", this);
    }

    /**
     * Requests a captcha image for the current account field and shows ProgressDialogFragment from
     * onStart until onFinish. On success the result is cast to Bitmap and displayed; the refresh
     * button starts a new request through this same method.
     */
    protected void loadImageCaptcha() {
        new CodeImageRequest(account) {

            @Override
            public void onSuccess(Object captcha) {
                showCaptcha((Bitmap) captcha);
            }

            @Override
            public void onStart() {
                super.onStart();
                mContextDelegate.showDialog(ProgressDialogFragment.class);
            }

            protected void showCaptcha(Bitmap captcha) {
                // Base success handling runs before the image is shown; updateLoginButtonState
                // runs again because captchaRequired is already true and the captcha text may
                // still be blank.
                super.onSuccess(captcha);
                imageCaptchaContainer.setVisibility(View.VISIBLE);
                imageCaptchaView.setImageBitmap(captcha);
                updateImageCaptchaView.setOnClickListener(this::refreshCaptcha);
                updateLoginButtonState();
            }

            private void refreshCaptcha(View v) {
                loadImageCaptcha();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
            }
        }.call(getActivity());
    }

    /**
     * 登录
     */
    protected void login() {
        // Reads the inputs rather than the mirrored fields; this local account is the one later
        // passed to UserSession.onLogin.
        String account = accountInputView.getInputText();
        String password = passwordInputView.getInputText();
        // 检查账号
        RegUtils.AccountType accountType = RegUtils.getAccountType(account);
        String errorMessage = InputValidator.accountError(getActivity(), accountType, account);
        if (!StringUtils2.isBlank(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            accountInputView.getInputView().requestFocus();
            return;
        }
        // 检查密码
        errorMessage = InputValidator.passwordEmptyError(getActivity(), password);
        if (!StringUtils2.isBlank(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            passwordInputView.getInputView().requestFocus();
            return;
        }
        // With a saved password, the field holds only fixed text, so the saved value is sent as it
        // is; otherwise the typed password is RSA-encrypted. An encryption failure is rethrown
        // unchecked and stops the login.
        String pwdToStore = savedPassword;
        try {
            // 如果已保存密码，则不再加密密码
            pwdToStore = StringUtils2.isEmpty(savedPassword) ? RsaUtils.encryptRsa(password) : pwdToStore;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Final copy so the anonymous request can capture it, since pwdToStore is reassigned above
        // and cannot be captured. This is the value saved to UserSession after codes 1 and 22.
        String storedPassword = pwdToStore;
        new LoginApi(accountType, account, pwdToStore, captchaText) {
            @Override
            public void onSuccess(ApiResult result) {
                handleResult(result);
            }

            @Override
            public void onStart() {
                super.onStart();
                mContextDelegate.showDialog(LoginingDialog.class);
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                // Any code other than 1 shows the server message; codes other than 1, 13, 15 and
                // 22 do nothing further.
                if (result.getCode() != 1) {
                    UiHelper.showToast(result.getMsg());
                }
                User user = result.getData();
                switch (result.getCode()) {
                    case 1:
                        if (user != null) {
                            UserSession.getInstance().onLogin(account, user);
                        }
                        UserSession.getInstance().setUserPassword(storedPassword);
                        LoginActivity.this.gotoMain();
                        break;
                    // Both codes turn on the captcha requirement and load an image, which keeps
                    // the button disabled until captcha text is entered.
                    case 13:
                    case 15:
                        captchaRequired = true;
                        loadImageCaptcha();
                        break;
                    // Logs in the same way as code 1, but opens the password reset page with
                    // isShowSimplePasswordTip=true instead of calling gotoMain.
                    case 22:
                        if (user != null) {
                            UserSession.getInstance().onLogin(account, user);
                        }
                        UserSession.getInstance().setUserPassword(storedPassword);
                        Router.getInstance()
                                .open(getActivity(), String.format("/account/password/reset?isShowSimplePasswordTip=%s", true));
                        break;
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                LogUtils.error(getActivity(), e);
                // HTTP status failures are already tracked as login_fail in onHttpStatusException,
                // so only other failures are tracked here.
                if (!(e instanceof HttpStatusException)) {
                    Statistics2.getInstance().trackError(getBaseContext(), "fb_login_fail", e);
                }
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException httpStatusException) {
                int code = ExceptionUtils.getHttpStatusCode(httpStatusException);
                Statistics2.getInstance().trackError(getBaseContext(), "login_fail", httpStatusException);
                if (code == 401) {
                    UiHelper.showToast(R.string.tip_account_password_wrong);
                    // Read before clearing the field: setText("") fires the password watcher,
                    // which empties savedPassword, so checking afterwards would always see it
                    // empty.
                    boolean hadSavedPassword = !StringUtils2.isEmpty(LoginActivity.this.savedPassword);
                    passwordInputView.getInputView().setText("");
                    if (hadSavedPassword) {
                        UserSession.getInstance().clearPassword();
                        LoginActivity.this.savedPassword = "";
                    }
                    // Returns true only for 401, after showing the wrong-password tip; any other
                    // status returns false.
                    return true;
                }
                return false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoginingDialog.class);
            }
        }.call(getActivity());
    }

    protected void gotoMain() {
        AppRuntime.getInstance().onActivityDetached(this);
    }

    protected void gotoRetrievePassword() {
        Router.getInstance().open(getActivity(), "/account/password/retrieve/reset");
    }

    /**
     * Cancels pending requests and dismisses the dialog only when the cancelled dialog is this
     * activity's LoginingDialog; other DIALOG_CANCELED broadcasts are ignored, and other actions
     * go to the base class.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent dialogIntent = new DialogCanceledIntent(intent);
            if (dialogIntent.isDialogOf(this, LoginingDialog.class)) {
                mContextDelegate.cancelRequests();
                mContextDelegate.dismissDialog(LoginingDialog.class);
            }
            // 其他dialog暂时都不做处理
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Returns the session's saved account only when the tourist token is empty; with a tourist
     * token, the account field starts blank.
     */
    private String loadSavedAccount() {
        if (CollectionUtils.isEmpty(TouristLimitManager.getInstance().getTouristToken())) {
            return UserSession.getInstance().getUserAccount();
        }
        return "";
    }

    /**
     * Alert whose text comes from the "message" argument set by onResume; its negative button
     * label is null.
     */
    public static class MessageDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getMessageArgument();
        }

        protected String getMessageArgument() {
            return getArguments().getString("message");
        }

        protected String getNegativeLabelText() {
            return null;
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }
    }

    /**
     * Progress dialog shown while the login request runs; onBroadcast handles its cancellation.
     */
    public static class LoginingDialog extends FbProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.progress_login);
        }
    }
}
