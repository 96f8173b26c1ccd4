/*
 * Builds the banner-by-type endpoint URL on top of the base URL that TikuUrls returns for the
 * given prefix.
 */
package unnamed;

public class BannerUrls {
    public static String byTypeUrl(String tikuPrefix) {
        String baseUrl = TikuUrls.getTikuUrl(tikuPrefix);
        return String.format("%s/banner/byType", baseUrl);
    }
}
