/*
 * Appends width, height and the truncate flag to an image URL through UrlBuilder and ResizeParams.
 */
package unnamed;

public class ImageRequestHelper {

    public static String fetchImageUrl(String url, int width, int height, boolean truncate) {
        return UrlBuilder.appendParams(url, new ResizeParams(width, height, truncate));
    }
}
