/*
 * Exposes scan() to page JavaScript; a call routes the app's current activity to "/scan" with type
 * 101.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public class ScanJsBridge {
    @JavascriptInterface
    public void scan() {
        Router.getInstance().route(AppRuntime.getInstance().getCurrentActivity(),
                new RouteRequest.Builder()
                        .setUrl("/scan")
                        .setType(101)
                        .build());
    }
}
