/*
 * Builds the endpoint URLs for login, verification, registration, password, phone and user
 * requests by appending fixed paths to the host chosen by getBaseUrl. The settings and tourist
 * endpoints use TikuUrls.getTikuBaseUrl() as their base instead. The login gift uses
 * ServerUrls.getVersionPrefix(). Those URLs follow whatever base those classes choose.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.util.RegUtils;

import java.util.List;

public class ApiUrls3 {

    public static String getLoginUrl() {
        return getBaseUrl() + "/users/loginV2";
    }

    public static String getEmployeeLoginUrl() {
        return getBaseUrl() + "/employee/login";
    }

    /**
     * RegUtils decides the query key. An account it classes as an email goes in as email=, and
     * anything else goes in as phone=.
     */
    public static String getCodeImageUrl(String account) {
        if (RegUtils.getAccountType(account) == RegUtils.AccountType.EMAIL) {
            return String.format("%s/verify/getCodeImage?email=%s", getBaseUrl(), account);
        } else {
            return String.format("%s/verify/getCodeImage?phone=%s", getBaseUrl(), account);
        }
    }

    public static String getImageAuthUrl() {
        return getBaseUrl() + "/users/image/auth";
    }

    public static String getAvatarUpdateUrl(String hash) {
        return String.format("%s/users/updateAvatarName?name=%s", getBaseUrl(), hash);
    }

    public static String getUsersUrl() {
        return getBaseUrl() + "/users";
    }

    public static String getUserInfoUrl() {
        return getBaseUrl() + "/users/info";
    }

    public static String getPicUrlsUrl() {
        return String.format("%s/pic/urls", getBaseUrl());
    }

    public static String getPhoneVerificationUrl() {
        return getBaseUrl() + "/users/phone/verification";
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "/users/register";
    }

    public static String getPasswordResetUrl() {
        return getBaseUrl() + "/users/password/reset";
    }

    public static String getPasswordRetrieveUrl() {
        return getBaseUrl() + "/users/password/retrieve";
    }

    public static String getSettingsUrl() {
        return TikuUrls.getTikuBaseUrl() + "/users/settingsV2";
    }

    public static String getPhoneResetUrl() {
        return getBaseUrl() + "/users/phone/reset";
    }

    public static String getPasswordExistUrl() {
        return getBaseUrl() + "/users/password/exist";
    }

    public static String getUserPasswordUrl() {
        return getBaseUrl() + "/user/password";
    }

    public static String getImagesUrl() {
        return getBaseUrl() + "/images";
    }

    public static String getTouristEnterUrl() {
        return String.format("%s/tourist/enter", TikuUrls.getTikuBaseUrl());
    }

    public static String getTouristBindUrl() {
        return String.format("%s/tourist/bind", TikuUrls.getTikuBaseUrl());
    }

    /**
     * The ids are joined with commas, so [3, 7] gives interest_ids=3,7 and an empty list gives an
     * empty value.
     */
    public static String getLoginGiftUrl(List<Integer> interestIds) {
        return String.format("%s/gifts/login_gift/take?interest_ids=%s", ServerUrls.getVersionPrefix(),
                TextUtils.join(",", interestIds));
    }

    /**
     * FbAppConfig is read on every call, so changing the dev flag changes every later URL built
     * here. Both hosts take their scheme from UrlScheme and share the same /android path.
     */
    private static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return UrlScheme.getScheme() + "login.test.example/android";
        }
        return UrlScheme.getScheme() + "login.example/android";
    }
}
