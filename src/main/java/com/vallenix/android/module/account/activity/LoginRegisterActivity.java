/*
 * Entry screen offering login, registration, tourist access and the privacy policy. Router
 * parameters decide whether the close button and the tourist area are shown, and whether
 * registration carries a tourist token. Each button logs statistics and then opens a route; the
 * tourist path instead fetches tourist info, records a tourist login in UserSession and hands this
 * activity to AppRuntime. A long press on the logo copies the hashed device id to the clipboard.
 */
package com.vallenix.android.module.account.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.data.TouristInfo;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.AppRuntime;
import unnamed.EnvironmentInfo;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TouristInfoApi;
import unnamed.TouristLimitManager;
import unnamed.UserSession;

@Route("/login_register")
public class LoginRegisterActivity extends BaseActivity {

    /**
     * By default the close button is hidden and the tourist area is shown, unless the router
     * passes other values.
     */
    @RequestParam
    boolean closeable = false;
    @RequestParam
    boolean touristable = true;
    /**
     * Optional token appended to the registration route by gotoRegister.
     */
    @RequestParam
    String touristToken;

    @BindView
    protected View closeBtn;
    @BindView
    protected View btnLogin;
    @BindView
    protected View btnRegister;

    @BindView
    protected View logoImageView;

    @BindView
    protected View touristArea;

    @BindView
    protected View privacyLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        closeBtn.setVisibility(closeable ? View.VISIBLE : View.GONE);
        touristArea.setVisibility(touristable ? View.VISIBLE : View.GONE);
        closeBtn.setOnClickListener(this::onCloseClick);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and register log the same event id with a different type label before
                // navigating.
                Statistics2.logEventWithId(10030002L, "type", "登录");
                Statistics2.getInstance().trackEvent(getActivity(), "fb_login_btn");
                gotoLogin();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.logEventWithId(10030002L, "type", "注册");
                Statistics2.getInstance().trackEvent(getActivity(), "fb_registered_btn");
                gotoRegister();
            }
        });
        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press shows the hashed device id in a toast and puts it on the
                // clipboard; returning true marks the press as handled.
                final String deviceId = EnvironmentInfo.getInstance().getHashedDeviceId();
                final String text = String.format("设备号 %s 已经复制到粘贴板", deviceId);

                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                ClipboardManager clipboardManager =
                        (ClipboardManager) getBaseContext().getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", deviceId));
                return true;
            }
        });
        touristArea.setOnClickListener(this::onTouristClick);
        privacyLink.setOnClickListener(this::onPrivacyClick);
    }

    private void onCloseClick(View v) {
        // Close behaves the same as Back.
        onBackPressed();
    }

    private void onTouristClick(View v) {
        Statistics2.logEventWithId(10030002L, new Object[]{"type", "随便逛逛"});
        // 游客进入
        new TouristInfoApi(TouristLimitManager.getInstance().getTouristToken()) {
            @Override
            public void onSuccess(TouristInfo result) {
                handleTouristInfo(result);
            }

            protected void handleTouristInfo(TouristInfo touristInfo) {
                UserSession.getInstance().onTouristLogin(touristInfo.getUserId(), touristInfo.getTouristToken());
                AppRuntime.getInstance().onActivityDetached(getActivity());
            }
        }.call(getActivity());
    }

    private void onPrivacyClick(View v) {
        // Opens the in-app /browser route, passing a title and the policy address as parameters.
        ApiRequest url = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", "隐私权政策")
                .addParam("url", "https://privacy.example/index.html")
                .build();
        Router.getInstance().openRequest(getActivity(), url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.portal_activity_login_register;
    }

    protected void gotoLogin() {
        Router.getInstance().open(getActivity(), "/login");
    }

    protected void gotoRegister() {
        String url = "/register/mobile";
        // For example, token abc gives /register/mobile?touristToken=abc; an empty or null token
        // keeps the plain route.
        if (!TextUtils.isEmpty(touristToken)) {
            url = String.format(Locale.getDefault(), "%s?touristToken=%s", url, touristToken);
        }
        Router.getInstance().open(getActivity(), url);
    }

    @Override
    public int getWindowBgResId() {
        return 0;
    }
}
