/*
 * Exposes one method to JavaScript in a WebView. When called, it opens CorrectBuyFragment through
 * the navigator with a fixed title and prefix, then logs a statistics event.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.vallenix.android.module.pay.activity.correct.CorrectBuyFragment;

public class BuyCorrectJsBridge {
    private final ContextDelegate navigator;

    public BuyCorrectJsBridge(ContextDelegate navigator) {
        this.navigator = navigator;
    }

    /**
     * The method must stay public and annotated for WebView scripts to reach it.
     */
    @JavascriptInterface
    public void buyInterviewCorrect() {
        openBuyCountPage();
        Statistics2.logEventWithId(10012763L);
    }

    private void openBuyCountPage() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "购买次数");
        bundle.putString("ke_prefix", "gwy");
        navigator.showFragment(CorrectBuyFragment.class, bundle);
    }
}
