/*
 * Builds the lecture recommendation URL from a host chosen by FbAppConfig.isDev.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class LectureRecUrls {
    /**
     * Computed once at class load, so later changes to the dev flag do not change the URL.
     */
    private static final String HOST = FbAppConfig.getInstance().isDev()
            ? "algo.acme-dev.example" : "algo.acme.example";
    private static final String BASE_URL = UrlScheme.getScheme() + HOST + "/android";

    public static String getLectureRecUrl() {
        return String.format("%s/lectureRec", BASE_URL);
    }
}
