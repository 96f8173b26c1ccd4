/*
 * Sends a link to one of three places. The shared instance from getInstance has no callbacks, so
 * dispatch opens http and https links as an in-app web page through ActivityLauncher2 and passes
 * every other link to Router with the fragment or context as host. A router made with a
 * UriResolver.Callback sorts every non-empty link itself and reports it handled; one made with a
 * UrlHandler.Callback receives only web links and leaves the rest to Router.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Opens a link found in content (banners, pushes, web pages): web links open in the in-app
 * browser, app links go to the router. A router made with a callback hands the links to it
 * instead: a UriResolver.Callback by link kind, a UrlHandler.Callback for web links.
 */
public class WebRouter {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile WebRouter instance;

    private final UriResolver.Callback uriCallback;
    private final UrlHandler.Callback urlCallback;

    private WebRouter(UriResolver.Callback uriCallback, UrlHandler.Callback urlCallback) {
        this.uriCallback = uriCallback;
        this.urlCallback = urlCallback;
    }

    public static WebRouter getInstance() {
        if (instance == null) {
            synchronized (WebRouter.class) {
                if (instance == null) {
                    instance = new WebRouter(null, null);
                }
            }
        }
        return instance;
    }

    /**
     * Each create call makes a new router that is not stored; only getInstance shares one.
     */
    public static WebRouter create(UriResolver.Callback callback) {
        return new WebRouter(callback, null);
    }

    public static WebRouter create(UrlHandler.Callback callback) {
        return new WebRouter(null, callback);
    }

    public boolean open(Context context, String url) {
        return handle(context, url);
    }

    public boolean open(Fragment fragment, String url) {
        return handle(fragment, url);
    }

    public boolean handle(Fragment fragment, String url) {
        // getActivity() is null for a detached fragment; then a web link with no UrlHandler
        // callback returns false, while other links still reach Router with the fragment as host.
        return dispatch(fragment, fragment.getActivity(), url);
    }

    public boolean handle(Context context, String url) {
        return dispatch(context, context, url);
    }

    public boolean handleUrl(Context context, String url) {
        return handle(context, url);
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /** True when the link was handled. */
    private boolean dispatch(Object host, Context context, String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        if (uriCallback != null) {
            if (url.startsWith("ke://lectures/")) {
                uriCallback.onLecture(url);
            } else if (url.startsWith("ke://lectureSet/")) {
                uriCallback.onLectureSet(url);
            } else if (url.contains("mkds") || url.startsWith("tk://jams")) {
                uriCallback.onMkds(url);
            } else if (url.contains("forecast")) {
                uriCallback.onForecast(url);
            } else if (isWebUrl(url)) {
                uriCallback.onWeb(url);
            } else {
                uriCallback.onDefault(url);
            }
            return true;
        }
        if (isWebUrl(url)) {
            if (urlCallback != null) {
                urlCallback.onBrowserUrl(url);
            } else if (context != null) {
                ActivityLauncher2.openWebPage(context, "", url);
            } else {
                return false;
            }
            return true;
        }
        // The result is Router's own answer on whether it found a route.
        return Router.getInstance().route(host, url);
    }
}
