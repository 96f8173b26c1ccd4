/*
 * Opens the address list screen: the mode and addressId values are encoded as query parameters on
 * a router path, which the shared Router opens with a source value.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;

public class AddressListLauncher extends ActivityLauncher2 {
    public static void openAddressList(Activity activity) {
        // Fixed arguments: mode 1, addressId 0, source 0.
        launchAddressList(activity, 1, 0, 0);
    }

    private static void launchAddressList(Activity activity, int mode, int addressId, int source) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mode", mode);
        params.put("addressId", addressId);
        String url = String.format("/user/address/list?%s", Router.getInstance().encodeParams(params));
        Router.getInstance().open(activity, url, source);
    }
}
