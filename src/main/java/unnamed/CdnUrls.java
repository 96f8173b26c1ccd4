/*
 * Picks hosts for static content and builds a few page URLs on the root and base URLs inherited
 * from the parent class. The CDN host comes from a stored override when one is set, and otherwise
 * from the configured server type. Both host preferences are read once, when the class is
 * initialised, so later changes to them are not seen until the process restarts. getCdnBaseUrl
 * chooses its host only from the debug flag.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class CdnUrls extends TikuUrls {
    /**
     * Static initialisers run on first use of the class, so the user session's preference manager
     * must be available by then.
     */
    private static String defaultCdnHost = UserSessionManager.getInstance3().getPreferenceManager().getApeHost();
    private static String cdnHostOverride = UserSessionManager.getInstance3().getPreferenceManager().getApeCdnHost();

    /**
     * A non-empty override wins outright; otherwise DEV gets its own host, while TEST and every
     * other server type share one host.
     */
    private static String resolveCdnHost() {
        if (!StringUtils2.isEmpty(cdnHostOverride)) {
            return cdnHostOverride;
        }

        FbAppConfig.ServerType serverType = FbAppConfig.getInstance().getServerType();

        if (serverType == FbAppConfig.ServerType.DEV) {
            return "dev-static.example";
        } else if (serverType == FbAppConfig.ServerType.TEST) {
            return "static.example";
        } else {
            return "static.example";
        }
    }

    public static String getCdnBaseUrl() {
        String baseUrl;
        // Depends only on the debug flag, not on the server type or the override used by
        // resolveCdnHost.
        if (UniAppConfig.getInstance().isDebugMode()) {
            baseUrl = "dev-static.example";
        } else {
            baseUrl = "assets.example";
        }

        return UrlScheme.getScheme() + baseUrl;
    }

    /**
     * Port 80 is left out of the URL; any other port is appended after a colon, e.g. scheme + host
     * + ":8080".
     */
    public static String getCdnUrlWithPort() {
        if (getCdnPort() == 80) {
            return UrlScheme.getScheme() + resolveCdnHost();
        } else {
            return UrlScheme.getScheme() + resolveCdnHost() + ":" + getCdnPort();
        }
    }

    public static int getCdnPort() {
        return 80;
    }

    public static String getSearchUrl() {
        return getTikuBaseUrl() + "/search";
    }

    public static String getFeedbackUrl() {
        return getTikuBaseUrl() + "/feedback";
    }

    // 用户协议
    public static String getCopyrightUrl() {
        // Built on the tiku root URL, whereas search and feedback are built on the tiku base URL.
        return getTikuRootUrl() + "/copyright";
    }

    public static String getKaoyanUrl() {
        return String.format("%s/%s", getTikuRootUrl(), "kaoyan");
    }

}
