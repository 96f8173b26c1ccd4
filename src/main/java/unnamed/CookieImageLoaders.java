/*
 * Adds a Cookie header to Glide image requests for the site's own http(s) addresses.
 * registerLoaders prepends two factories to Glide's registry, one for Uri models and one for
 * String models. Each factory wraps the registry's GlideUrl-to-InputStream loader. At load time
 * the current cookie list is read from the network manager's listener; when it is non-empty, it
 * becomes one Cookie header on the GlideUrl, and otherwise the URL is fetched plain. Addresses
 * that fail the own-site test are declined in handles, so Glide passes them to its other loaders.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UrlUriLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * 注册带cookies的图片加载器
 */
public class CookieImageLoaders {

    /**
     * prepend puts these loaders ahead of Glide's defaults for Uri and String models, so own-site
     * URLs reach them first.
     */
    public static void registerLoaders(Context context) {
        Glide.get(context).getRegistry()
                .prepend(Uri.class, InputStream.class, new CookieUriLoaderFactory())
                .prepend(String.class, InputStream.class, new CookieStringLoaderFactory());
    }

    /**
     * Own-site test: the URL is non-empty, starts with "http" (which also matches https), and its
     * host, as OkHttp (which fetches it) reads it, is the site's domain or one of its subdomains.
     */
    private static boolean isOwnHttpUrl(String url) {
        HttpUrl httpUrl = TextUtils.isEmpty(url) || !url.startsWith("http") ? null : HttpUrl.parse(url);
        // The optional group needs a dot right before the site name, and [a-z]+ accepts any
        // lowercase top-level label; a host that merely ends in the site name without that dot
        // fails.
        return httpUrl != null && httpUrl.host().matches("(.*\\.)?examplecorp\\.[a-z]+");
    }

    /**
     * 和{@link CookieUriLoader} 一样，只有本站的地址才会加上cookie
     */
    static class CookieUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private CookieUriLoaderFactory() {
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The registry's GlideUrl loader is looked up at build time, so the actual network
            // fetch stays with whatever loader is registered for GlideUrl.
            return new CookieUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * The factory holds nothing, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Uri-side loader; it keeps its own reference to the wrapped GlideUrl loader because
     * buildLoadData hands the cookie-carrying GlideUrl straight to it.
     */
    static class CookieUriLoader<Data> extends UrlUriLoader<Data> {

        private final ModelLoader<GlideUrl, Data> delegate;

        public CookieUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
            super(urlLoader);
            this.delegate = urlLoader;
        }

        @Override
        public ModelLoader.LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
            // Cookies are read on every load, so a login or logout changes the header for later
            // requests without re-registering.
            final List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
            GlideUrl glideUrl;
            if (!CollectionUtils2.isEmpty(cookies)) {
                glideUrl = new GlideUrl(uri.toString(), new LazyHeaders.Builder()
                        .addHeader("Cookie", CookieHeaders.toHeaderValue(cookies)).build());
            } else {
                // With no cookies the same URL is wrapped without extra headers, and the delegate
                // fetches it like any image.
                glideUrl = new GlideUrl(uri.toString());
            }

            return delegate.buildLoadData(glideUrl, width, height, options);
        }

        @Override
        public boolean handles(@NonNull Uri uriModel) {
            // The parent check limits this to http and https schemes, and the own-site test
            // narrows it further.
            return super.handles(uriModel) && isOwnHttpUrl(uriModel.toString());
        }
    }

    static class CookieStringLoaderFactory implements ModelLoaderFactory<String, InputStream> {

        private CookieStringLoaderFactory() {
        }

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CookieStringLoader(
                    multiFactory.build(GlideUrl.class, InputStream.class)
            );
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * String-side loader; BaseGlideUrlLoader builds the GlideUrl from getUrl and getHeaders, which
     * this class routes through overridable hooks.
     */
    static class CookieStringLoader extends BaseGlideUrlLoader<String> {
        CookieStringLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
            super(concreteLoader);
        }

        @Override
        public boolean handles(String model) {
            return isOwnUrl(model);
        }

        public boolean isOwnUrl(String model) {
            return isOwnHttpUrl(model);
        }

        @Override
        protected String getUrl(String model, int width, int height, Options options) {
            // The model string is used unchanged as the URL; toModelKey is the hook for rewriting
            // it.
            return toModelKey(model, width, height, options);
        }

        protected String toModelKey(String model, int width, int height, Options options) {
            return model;
        }

        @Nullable
        @Override
        protected Headers getHeaders(String model, int width, int height, Options options) {
            return loadWithCookies(model, width, height, options);
        }

        @Nullable
        protected Headers loadWithCookies(String model, int width, int height, Options options) {
            final List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
            // Builds the same header as the Uri loader; an empty or absent list falls back to the
            // base class headers.
            if (!CollectionUtils2.isEmpty(cookies)) {
                return new LazyHeaders.Builder()
                        .addHeader("Cookie", CookieHeaders.toHeaderValue(cookies))
                        .build();
            }

            return super.getHeaders(model, width, height, options);
        }
    }
}
