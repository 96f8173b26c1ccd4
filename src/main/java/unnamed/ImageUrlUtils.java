/*
 * Turns an image id into a 160x160 CDN image URL, returning values that already start with "http"
 * unchanged.
 */
package unnamed;

import android.text.TextUtils;

public class ImageUrlUtils {

    public static String getImageUrl(String id) {
        if (!TextUtils.isEmpty(id) && id.startsWith("http")) {
            return id;
        }

        return String.format("%s/api/images/%s?width=%d&height=%d", ServerUrls.getCdnRootUrl(),
                id, 160, 160);
    }
}
