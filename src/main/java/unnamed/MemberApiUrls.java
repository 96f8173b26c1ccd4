/*
 * Builds member-center and shenlun user URLs from two base URLs. Each base is fixed when the class
 * loads, from the URL scheme and a dev flag that picks a staging or production host.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.Locale;

/**
 * 会员中心地址管理.
 */
public class MemberApiUrls {

    /**
     * Read once at class load. Changing the dev setting later does not change any URL.
     */
    private static final boolean useStagingHost = FbAppConfig.getInstance().isDev();
    /**
     * Scheme plus host plus "/android". Every ke URL below appends a path after a slash.
     */
    private static final String keBaseUrl = UrlScheme.getScheme() + (useStagingHost ? "ke-staging.example" : "ke.example") + "/android";

    private static final String tikuBaseUrl = UrlScheme.getScheme() + (useStagingHost ? "tiku-staging.example" : "tiku.example") + "/android";

    public static String getHomeMembersUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/members/home_members");
    }

    public static String getMemberStaticConfigUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/members/member_static_config");
    }

    public static String getTrialDetailsUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/members/trial_details");
    }

    public static String getMemberCentersDetailsUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/member_centers/details");
    }

    public static String getMemberCentersDetailsByTypesUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/member_centers/details_by_types");
    }

    public static String getMemberCenterDetailUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/member_centers/detail");
    }

    public static String getMembersDetailsUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/members/details");
    }

    /**
     * Puts status in the path as a decimal number. For example, 2 gives
     * ".../android/shenlun/users/2".
     */
    public static String getShenlunUserUrl(int status) {
        return String.format(Locale.CHINA, "%s/shenlun/users/%d", tikuBaseUrl, status);
    }

    public static String getMyBenefitUrl() {
        return String.format(Locale.CHINA, "%s/%s", keBaseUrl, "v3/user_consumable_benefits/my_benefit");
    }
}
