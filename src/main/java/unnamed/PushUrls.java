/*
 * Builds the push service endpoint URLs by formatting ids into query strings on a base chosen by
 * the dev flag. Values are inserted as given, with no URL encoding.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class PushUrls {
    public static String addDeviceUrl(String userId) {
        return String.format("%s/devices/add?identifier=%s", getBaseUrl(), userId);
    }

    public static String bindDeviceUrl(String userId) {
        return String.format("%s/devices/bind?identifier=%s", getBaseUrl(), userId);
    }

    public static String unbindDeviceUrl(long uid, String userId) {
        // %s on a long prints its decimal value; for example, uid 42 becomes user_id=42.
        return String.format("%s/devices/unbind?user_id=%s&identifier=%s", getBaseUrl(), uid, userId);
    }

    public static String pushClickUrl(long userId, String ext) {
        return String.format("%s/push/click?user_id=%s&push_id=%s", getBaseUrl(), userId, ext);
    }

    private static String getBaseUrl() {
        String host;
        if (FbAppConfig.getInstance().isDev()) {
            host = "http://keapi.staging.example";
        }
        else {
            host = "http://keapi.service.example";
        }
        // Every endpoint sits under the '/push/android' path of the chosen host.
        return host + "/push/android";
    }
}
