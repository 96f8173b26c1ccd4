/*
 * Routes a web page's requests to show and hide full-screen custom views to a helper set after
 * construction, and falls back to WebChromeClient's default handling while no helper is set.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;

/** Hands a page's full-screen video to the full-screen helper. */
public class CustomChromeClient extends WebChromeClient {

    /**
     * Null until the setter runs; passing null restores the default handling.
     */
    private VideoFullScreenUtil fullScreenHelper;

    public void setFullScreenHelper(VideoFullScreenUtil fullScreenHelper) {
        this.fullScreenHelper = fullScreenHelper;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (fullScreenHelper != null) {
            fullScreenHelper.show(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (fullScreenHelper != null) {
            fullScreenHelper.hide();
        } else {
            super.onHideCustomView();
        }
    }
}
