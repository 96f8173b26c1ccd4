/*
 * Builds interest and persona URLs on the base TikuUrls returns for an app name; the two persona
 * methods take the app name from FbAppConfig instead of a parameter.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class InterestUrls {

    public static String checkUserIsNewUrl(String appName) {
        return String.format("%s/check_user_is_new", TikuUrls.getTikuUrl(appName));
    }

    /**
     * 获取全部兴趣分类
     */
    public static String allInterestsUrl(String appName) {
        return String.format("%s/all_interests", TikuUrls.getTikuUrl(appName));
    }

    /**
     * 用户兴趣
     */
    public static String interestsUrl(String appName) {
        return String.format("%s/interests", TikuUrls.getTikuUrl(appName));
    }

    /**
     * 设置用户兴趣
     */
    public static String interestsByIdsUrl(String appName, String ids) {
        // ids goes into the query unencoded, so "3,7" yields a URL ending in "/interests?ids=3,7".
        return String.format("%s/interests?ids=%s", TikuUrls.getTikuUrl(appName), ids);
    }

    /**
     * 每个人格特征
     */
    public static String eachPersonaFeatureUrl(int type) {
        return String.format("%s/each_persona_feature?type=%s", baseUrl(), type);
    }

    /**
     * 设置用户特征
     */
    public static String updatePersonaFeatureUrl(int type, int id) {
        // Both numbers are formatted with %s, so type 2 and id 15 give "...?type=2&id=15".
        return String.format("%s/update_persona_feature?type=%s&id=%s", baseUrl(), type, id);
    }

    private static String baseUrl() {
        return TikuUrls.getTikuUrl(FbAppConfig.getInstance().getAppName());
    }


}
