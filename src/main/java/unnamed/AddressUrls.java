/*
 * Builds the address endpoint URLs, each by formatting a path onto the version prefix from
 * ServerUrls; the add and update URLs also carry convert=0.
 */
package unnamed;

public class AddressUrls {

    /**
     * 新增地址
     */
    public static String addAddressUrl() {
        return String.format("%s/my/addresses/add?convert=0", versionPrefix());
    }

    /**
     * 删除地址
     */
    public static String deleteAddressUrl(int id) {
        // The id fills %d, so id 5 gives the prefix followed by "/my/addresses/5/delete".
        return String.format("%s/my/addresses/%d/delete", versionPrefix(), id);
    }

    /**
     * 更新地址
     */
    public static String updateAddressUrl(int id) {
        return String.format("%s/my/addresses/%d/update?convert=0", versionPrefix(), id);
    }

    /**
     * 收货地址(查)
     */
    public static String addressesUrl() {
        return String.format("%s/my/addresses", versionPrefix());
    }

    /**
     * 获取默认收货地址
     */
    public static String defaultAddressUrl() {
        return String.format("%s/my/addresses/default", versionPrefix());
    }

    public static String districtUrl() {
        return String.format("%s/district/pullurl", versionPrefix());
    }


    public static String versionPrefix() {
        return ServerUrls.getVersionPrefix();
    }


}
