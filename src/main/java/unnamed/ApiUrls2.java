/*
 * Builds full API URLs by putting a path after a base address, which is chosen on each call from
 * the app's dev flag.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ApiUrls2 {
    public static String buildUrl(String format) {
        // The argument is appended as is, not used as a pattern, so a % inside it stays literal.
        return String.format("%s%s", getBaseUrl(), format);
    }

    private static String getBaseUrl() {
        return FbAppConfig.getInstance().isDev() ?
                UrlScheme.getScheme() + "api.staging.example/drivingtest/android" :
                UrlScheme.getScheme() + "api.service.example/drivingtest/android";
    }
}
