package unnamed;

import android.content.Context;

/**
 * A UrlRouter handler whose Callback takes the web links (http and https) found in a page; by
 * default they open in the in-app browser under the given title.
 */
public interface UrlHandler extends UrlRouter.UrlHandler {

    class Callback implements UrlHandler {
        private final Context context;
        private final String title;

        public Callback(Context context, String title) {
            this.context = context;
            this.title = title;
        }

        @Override
        public boolean open(Context context, String url) {
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return false;
            }
            onBrowserUrl(url);
            return true;
        }

        public void onBrowserUrl(String url) {
            ActivityLauncher2.openWebPage(context, title, url);
        }
    }
}
