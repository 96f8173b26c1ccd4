/*
 * Builds image-related URLs: the pic URLs endpoint under the Tiku base URL, and the depot root,
 * whose host switches on FbAppConfig.isDev.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ImageUrls {

    public static String getPicUrlsApi() {
        return String.format("%s/pic/urls", TikuUrls.getTikuBaseUrl());
    }

    public static String getDepotUrl() {
        boolean dev = FbAppConfig.getInstance().isDev();
        String host = dev ? "depot.acme-dev.example" : "depot.acme.example";
        return UrlScheme.getScheme() + host;
    }
}
