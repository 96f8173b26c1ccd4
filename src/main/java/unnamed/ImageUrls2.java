/*
 * Turns image references into full URLs. A value that already starts with "http" is returned
 * unchanged, and anything else is treated as an image id on the CDN.
 */
package unnamed;

import android.text.TextUtils;

public class ImageUrls2 {
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            // Example: "abc" gives the CDN URL followed by /api/images/abc?width=160&height=160.
            // The 100 and caller-sized variants below differ only in these two numbers.
            return String.format("%s/api/images/%s?width=%d&height=%d", KeApiUrls.getCdnUrl(), url, 160, 160);
        } else {
            return url;
        }
    }

    public static String getThumbnailUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return String.format("%s/api/images/%s?width=%d&height=%d", KeApiUrls.getCdnUrl(), url, 100, 100);
        } else {
            return url;
        }
    }

    public static String getImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return String.format("%s/api/images/%s?width=%d&height=%d", KeApiUrls.getCdnUrl(), url, width, height);
        } else {
            return url;
        }
    }
}
