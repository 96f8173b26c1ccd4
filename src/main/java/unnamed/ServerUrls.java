/*
 * Assembles main and CDN server URLs from hosts chosen by FbAppConfig's server type: DEV selects
 * the debug hosts, and any other type selects the online ones. The prefix methods build on each
 * other: first the root, then /android, then the API version v3.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ServerUrls {

    protected static final int PORT = 80;
    protected static final int CDN_PORT = 80;
    public static final String ONLINE_HOST = "ke.acme.example";
    public static final String ONLINE_CDN_HOST = "ke.acme-static.example";
    public static final String DEBUG_HOST = "ke.acme-dev.example";
    /**
     * Same value as DEBUG_HOST, so in DEV the CDN root equals the main root.
     */
    public static final String DEBUG_CDN_HOST = "ke.acme-dev.example";


    public static String getHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ? DEBUG_HOST : ONLINE_HOST;
    }

    public static String getCdnHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ? DEBUG_CDN_HOST : ONLINE_CDN_HOST;
    }

    public static String getRootUrl() {
        return UrlScheme.getScheme() + getHost();
    }

    public static String getCdnRootUrl() {
        return UrlScheme.getScheme() + getCdnHost();
    }

    public static String getBasePrefix() {
        return getRootUrl() + "/android";
    }

    public static String getVersionPrefix() {
        // Yields root/android/v3, where root is the scheme plus the host chosen for the current
        // server type.
        return getBasePrefix() + "/" + ServerUrls.getApiVersion();
    }

    public static String getVersionPrefix(String baseModule) {
        // Inserts the module before the version: module "course" gives root/android/course/v3.
        return String.format("%s/%s/%s", getBasePrefix(), baseModule, ServerUrls.getApiVersion());
    }

    public static String getApiVersion() {
        return "v3";
    }
}
