package unnamed;

import com.vallenix.android.common.FbAppConfig;

public abstract class UrlScheme {
    /**
     * Plain http in dev or debug mode; https in all other cases.
     */
    public static String getScheme() {
        if (FbAppConfig.getInstance().isDev() || FbAppConfig.getInstance().isDebugMode()) {
            return "http://";
        }
        return "https://";
    }
}
