/*
 * Builds article, comment, column, notification and user-action endpoint URLs as strings. Every
 * URL except the upload one starts from baseUrl, which picks the test or production web host by
 * the dev flag and appends "/android". Values are formatted in with %s. Only the search key is
 * URL-encoded, so string ids go in exactly as passed.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.net.URLEncoder;

public class ArticleUrls {
    public static String baseUrl() {
        return FbAppConfig.getInstance().isDev() ? UrlScheme.getScheme() + "webapp-test.example/android" : UrlScheme.getScheme() + "webapp.example/android";
    }

    public static String previewListUrl(long clientReqTime, int num) {
        String url = String.format("%s/article/preview/list?num=%s",
                baseUrl(),
                num);
        // A clientReqTime of 0 leaves out updateTime. For example, previewListUrl(1700, 10) gives
        // ".../article/preview/list?num=10&updateTime=1700", and previewListUrl(0, 10) stops after
        // num=10.
        if (clientReqTime != 0) {
            url = String.format("%s&updateTime=%s", url, clientReqTime);
        }

        return url;
    }

    public static String searchUrl(String articleTitle) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'.
        return String.format("%s/article/search/list?searchKey=%s",
                baseUrl(),
                URLEncoder.encode(articleTitle));
    }

    public static String detailUrl(String articleId) {
        return String.format("%s/article/detail?id=%s",
                baseUrl(),
                articleId);
    }

    public static String favoriteUrl(String articleId) {
        return String.format("%s/article/favorite?id=%s",
                baseUrl(),
                articleId);
    }

    public static String unfavoriteUrl(String articleId) {
        return String.format("%s/article/unfavorite?id=%s",
                baseUrl(),
                articleId);
    }

    public static String likeUrl(String articleId) {
        return String.format("%s/article/like?id=%s",
                baseUrl(),
                articleId);
    }

    public static String unlikeUrl(String articleId) {
        return String.format("%s/article/unlike?id=%s",
                baseUrl(),
                articleId);
    }

    public static String attrsUrl(String articleId) {
        return String.format("%s/article/attrs?id=%s",
                baseUrl(),
                articleId);
    }

    /**
     * For example, ("a1", 1, 20, 0) gives baseUrl +
     * "/comment/list?targetId=a1&targetType=1&commentNum=20&score=0".
     */
    public static String commentListUrl(String targetId, int targetType, int commentNum, long score) {
        return String.format("%s/comment/list?targetId=%s&targetType=%s&commentNum=%s&score=%s",
                baseUrl(),
                targetId,
                targetType,
                commentNum,
                score);
    }

    public static String commentAddUrl() {
        return String.format("%s/comment/add", baseUrl());
    }

    public static String commentRemoveUrl(long commentId) {
        return String.format("%s/comment/remove?commentId=%s",
                baseUrl(),
                commentId);
    }

    public static String commentLikeUrl(long commentId) {
        return String.format("%s/comment/like?commentId=%s",
                baseUrl(),
                commentId);
    }

    public static String commentUnlikeUrl(long commentId) {
        return String.format("%s/comment/unlike?commentId=%s",
                baseUrl(),
                commentId);
    }

    public static String notificationDetailUrl(long noticeId) {
        return String.format("%s/notification/v2/detailinfo?id=%s", baseUrl(), noticeId);
    }

    public static String userActionUploadUrl(String pageId) {
        // In dev mode the upload uses a separate log host. In production it uses the same web host
        // as baseUrl, so "/android" is added in the format string here.
        String host = FbAppConfig.getInstance().isDev() ? (UrlScheme.getScheme() + "log-test.example") : (UrlScheme.getScheme() + "webapp.example");
        return String.format("%s/android/useraction/upload?pageId=%s",
                host,
                pageId);
    }

    /**
     * The path is appended with no separator, so callers pass a leading slash: "/column/info"
     * gives ".../android/column/info".
     */
    public static String joinPath(String path) {
        return String.format("%s%s", baseUrl(), path);
    }
}
