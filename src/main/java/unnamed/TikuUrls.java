package unnamed;

import android.net.Uri;

import com.vallenix.android.common.FbAppConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class TikuUrls {

    public static String getTikuHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ?
                "tiku.acme-dev.example" : "tiku.acme.example";
    }

    /**
     * This value contains a path, so it is not a bare host. isTikuUrl matches it against the URL's
     * host and the start of its path.
     */
    public static String getSchoolHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ?
                "schoolapi.acme-dev.example/tiku" : "schoolapi.acme.example/tiku";
    }

    public static int getPort() {
        return 80;
    }

    /**
     * Port 80 is left out; any other port is appended as ":port".
     */
    public static String getTikuRootUrl() {
        return getPort() == 80 ? UrlScheme.getScheme() + getTikuHost() :
                UrlScheme.getScheme() + getTikuHost() + ":" + getPort();
    }

    public static String getTikuBaseUrl() {
        return getTikuRootUrl() + "/android";
    }

    public static String getTikuUrl(String shortUrl) {
        return getTikuBaseUrl() + "/" + shortUrl;
    }

    /**
     * Matches the URL's host, and any subdomain of it, against the domain for the current server
     * type. The path is ignored, and a malformed URL gives false.
     */
    public static boolean isOwnDomainUrl(String url) {
        String regex = "(.*\\.)?acme\\.example$";
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            regex = "(.*\\.)?acme-dev\\.example$";
        }
        return matchesHost(url, regex);
    }

    public static boolean isTikuUrl(String url) {
        // The parsed host followed by the path, so the school host text elsewhere in a URL does not count.
        if (url != null && (Uri.parse(url).getHost() + Uri.parse(url).getPath()).startsWith(getSchoolHost())) {
            return true;
        }
        // Exact host match, so subdomains do not count here.
        if (url != null && getTikuHost().equals(Uri.parse(url).getHost())) {
            return true;
        }
        return false;
    }

    private static boolean matchesHost(String url, String regex) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        // matches() must cover the whole host; any prefix must end at a dot.
        return urlObj.getHost().matches(regex);
    }
}
