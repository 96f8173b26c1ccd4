package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Offers each link to the url interceptor first; links it leaves alone load in the page when they
 * are http(s), and other schemes go to the app that handles them.
 */
public class CustomWebViewClient extends WebViewClient {

    private final Context context;
    private Transformer<String, Boolean> urlInterceptor;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    public void setUrlInterceptor(Transformer<String, Boolean> urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (urlInterceptor != null) {
            Boolean handled = urlInterceptor.apply(url);
            if (handled != null && handled) {
                return true;
            }
        }
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for this scheme: the link is dropped rather than shown as an error page
        }
        return true;
    }
}
