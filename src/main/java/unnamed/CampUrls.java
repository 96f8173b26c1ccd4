/*
 * URL templates for camp web pages on the depot host. Callers format rankUrl and qaCenterUrl
 * themselves, while getAbilityMapUrl fills in its product id.
 */
package unnamed;

import java.util.Locale;

public interface CampUrls {

    /**
     * Interface fields are static and final, so these read the depot URL once when the interface
     * is initialised, while getAbilityMapUrl reads it on every call.
     */
    String rankUrl = ImageUrls.getDepotUrl()
            + "/vallenix-camp-rank-new/index.html?productId=%d&classId=%d&prefix=%s";

    String qaCenterUrl = ImageUrls.getDepotUrl() + "/vallenix-qa-center/index.html?type=fbsty&prefix=%s";

    static String getAbilityMapUrl(int productId) {
        return String.format(
                Locale.getDefault(),
                "%s/vallenix-ability-map/index.html?productId=%d",
                ImageUrls.getDepotUrl(),
                productId
        );
    }
}
