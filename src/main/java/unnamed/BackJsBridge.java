package unnamed;

import android.webkit.JavascriptInterface;

/**
 * Exposes back() to page JavaScript; its body is empty, so a call has no effect.
 */
public class BackJsBridge {
    @JavascriptInterface
    public void back() {
    }
}
