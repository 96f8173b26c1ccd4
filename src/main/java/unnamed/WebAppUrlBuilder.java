/*
 * Joins a path onto the dev or production web app /android base, e.g. "/column/article/list" is
 * appended directly after it.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class WebAppUrlBuilder {

    public static String buildUrl(String path) {
        return String.format("%s%s", getBaseUrl(), path);
    }

    private static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return UrlScheme.getScheme() + "webapp.test.example/android";
        }
        return UrlScheme.getScheme() + "webapp.example/android";
    }
}
