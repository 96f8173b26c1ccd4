/*
 * Forwards URL override decisions to the listener registered in PluginRegistry, and returns false
 * when none is registered.
 */
package unnamed;

import android.content.Context;

public class UrlOverrideHelper {

    public static boolean shouldOverrideUrl(Context context, String url) {
        if (PluginRegistry.getEventListener() == null) {
            return false;
        }
        return PluginRegistry.getEventListener().shouldOverrideUrlLoading(context, url);
    }

    public interface UrlOverrideListener {

        boolean shouldOverrideUrlLoading(Context context, String url);
    }

}
