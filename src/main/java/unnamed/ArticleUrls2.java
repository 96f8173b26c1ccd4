/*
 * Builds web app URLs for articles, columns, notifications and user-action uploads by adding paths
 * and query strings to a host chosen by the dev flag. Upload URLs use a separate log host in dev
 * builds but the normal web app host in production.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ArticleUrls2 {
    public static String getBaseUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return UrlScheme.getScheme() + "webapp.test.example/android";
        }
        return UrlScheme.getScheme() + "webapp.example/android";
    }

    /**
     * Page size always goes in as num, and updateTime is added only for a nonzero start time, e.g.
     * (0, 20) gives .../article/preview/list?num=20 and (1500, 20) adds &updateTime=1500.
     */
    public static String previewListUrl(long startTime, int pageSize) {
        String url = String.format("%s/article/preview/list?num=%s", getBaseUrl(), pageSize);
        if (startTime != 0) {
            url = String.format("%s&updateTime=%s", url, startTime);
        }
        return url;
    }

    public static String detailUrl(long aid) {
        return String.format("%s/article/detail?id=%s", getBaseUrl(), aid);
    }
    public static String attrsUrl() {
        return String.format("%s/article/attrs", getBaseUrl());
    }

    public static String columnInfoUrl() {
        return String.format("%s/column/info", getBaseUrl());
    }

    public static String notificationDetailUrl() {
        return String.format("%s/notification/v2/detailinfo", getBaseUrl());
    }

    public static String userActionUploadUrlForPage(String pageId) {
        String baseUrl;
        if (FbAppConfig.getInstance().isDev()) {
            baseUrl = UrlScheme.getScheme() + "log.test.example";
        } else {
            baseUrl = UrlScheme.getScheme() + "webapp.example";
        }
        return String.format("%s/android/useraction/upload?pageId=%s", baseUrl, pageId);

    }

    public static String userActionUploadUrl() {
        String baseUrl;
        if (FbAppConfig.getInstance().isDev()) {
            baseUrl = UrlScheme.getScheme() + "log.test.example";
        } else {
            baseUrl = UrlScheme.getScheme() + "webapp.example";
        }
        return String.format("%s/android/useraction/upload", baseUrl);
    }

    /**
     * The path is appended as is, so it needs its own leading slash.
     */
    public static String buildUrl(String path) {
        return String.format("%s%s", getBaseUrl(), path);
    }

}
