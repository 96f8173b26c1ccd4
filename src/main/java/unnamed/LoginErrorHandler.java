/*
 * Supplies the app's AppRuntime. It reports login state and a user token from UserSession,
 * forwards activity attach and detach to ActivityWatcher, and handles HTTP status errors.
 * handleHttpError deals with 402, 406, 408 and some 401 responses itself and passes the rest to
 * AppRuntime. On 401 it either refreshes a tourist token or starts a user-info request. The shared
 * refreshing flag keeps a second request from starting while one is pending.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.data.TouristInfo;
import com.vallenix.android.network.exception.HttpStatusException;

import java.net.URLEncoder;

public class LoginErrorHandler extends AppRuntime {

    private boolean refreshing = false;

    private LoginErrorHandler() {}

    @Override
    public void onActivityAttached(FbActivity activity) {
        ActivityWatcher.onAttached(activity);
    }

    /** A sign-in, sign-up or user-info screen is done with: home opens and the screen finishes. */
    @Override
    public void onActivityDetached(FbActivity activity) {
        ActivityWatcher.onDetached(activity);
        HomeNavigator.toHome(activity);
    }

    @Override
    public String getUserToken() {
        // Logged in gives the user id as text and logged out gives 0. A NotLoginException thrown
        // between the check and the read gives unlogin.
        String userToken;
        try {
            if (UserSession.getInstance().isLoggedIn()) {
                userToken = String.valueOf(UserSession.getInstance().getUserIdOrThrow());
            } else {
                userToken = String.valueOf(0);
            }
        } catch (NotLoginException e) {
            LogUtils.error(this, e);
            userToken = "unlogin";
        }
        return userToken;
    }

    @Override
    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    @Override
    public void handleHttpError(HttpStatusException e) {
        boolean handled = false;
        switch (e.getStatusCode()) {
            case 402:
                handled = true;
                UiHelper.showToast(com.live.puzzle.R.string.tip_load_failed_server_error);
                // 402 shows a toast and returns to the home screen from the current activity.
                ActivityLauncher2.openHomeActivity(getCurrentActivity());
                break;
            case 406:
                handled = true;
                // The tip is built and the activity fetched before logout, since the message uses
                // the account being signed out.
                String tip = application.getString(2131755264, UserSession.getInstance().getUserAccount());
                FbActivity activity = getCurrentActivity();
                UserSession.getInstance().logout();
                // The message travels URL-encoded in the login route's query. The task flags clear
                // the back stack before the current activity finishes.
                Router.getInstance().open(activity, "/login?message=" + URLEncoder.encode(tip), 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.finish();
                break;
            case 408:
                handled = true;
                UiHelper.showToast(2131756463);
                break;
            case 401:
                handled = true;
                String baseUrl = e.getBaseUrl();

                // A tourist account refreshes its token. Otherwise a non-Tiku URL triggers
                // clearSession, and a Tiku URL falls through to the parent handler.
                if (TouristLimitManager.getInstance().hasTouristAccount()) {
                    refreshTouristToken();
                } else if (!TikuUrls.isTikuUrl(baseUrl)) {
                    clearSession();
                } else {
                    handled = false;
                }
                break;
            default:
                break;
        }

        if (!handled) {
            super.handleHttpError(e);
        }
    }

    @Override
    public void onAction(String action) {}

    public static void init() {
        // Double-checked creation under the AppRuntime class lock, so only one instance is made.
        if (instance == null) {
            synchronized (AppRuntime.class) {
                if (instance == null) {
                    instance = new LoginErrorHandler();
                }
            }
        }
    }

    public void refreshTouristToken() {
        // The loader is called with the current tourist token and stores the returned token on
        // success.
        TouristAccountInfoLoader loader = new TouristAccountInfoLoader(TouristLimitManager.getInstance().getTouristToken()) {
            @Override
            public void onSuccess(Object o) {
                saveToken((TouristInfo) o);
            }

            protected void saveToken(TouristInfo item) {
                TouristLimitManager.getInstance().setTouristToken(item.getTouristToken());
            }
        };
        loader.call(null);
    }

    @Override
    public void clearSession() {
        // refreshing stays true until the request's onFinish, so calls made in between return at
        // once.
        if(refreshing){
            return;
        }
        refreshing = true;
        UserInfoRequest infoRequest = new UserInfoRequest(UserSession.getInstance().getUserId()){
            @Override
            public void onFinish() {
                super.onFinish();
                refreshing = false;
            }
        };
        infoRequest.call(null);
    }

    @Override
    public void clearLoginState() {
        // Unlike clearSession, this logs the user out directly.
        UserSession.getInstance().logout();
    }
}
