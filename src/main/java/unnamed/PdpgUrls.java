/*
 * Builds two endpoint URLs by appending fixed paths to the tikuShenlunBase value inherited from
 * ApiUrls.
 */
package unnamed;

public class PdpgUrls extends ApiUrls {

    public static String getPdpgCategoriesUrl() {
        return String.format("%s/pdpg/categories", tikuShenlunBase);
    }

    public static String getConstDataUrl() {
        return String.format("%s/constData", tikuShenlunBase);
    }
}
