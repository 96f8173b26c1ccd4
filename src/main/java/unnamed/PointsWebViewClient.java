package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the points pages: reports page starts and finishes to a listener (not once
 * the activity is finishing) and lets an interceptor take over links before the web view loads
 * them.
 */
public class PointsWebViewClient extends WebViewClient {

    private final Activity activity;
    private Listener listener;
    private UrlInterceptor urlInterceptor;

    public PointsWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setUrlInterceptor(UrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return urlInterceptor != null && urlInterceptor.intercept(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null && !activity.isFinishing()) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null && !activity.isFinishing()) {
            listener.onPageFinished(view, url);
        }
    }

    public interface Listener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);
    }

    /**
     * Returns true when it has handled the link, so the web view does not load it.
     */
    public interface UrlInterceptor {
        boolean intercept(String url);
    }
}
