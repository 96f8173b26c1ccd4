/*
 * Builds the request settings for remote video playback: a user agent from ExoPlayer's Util and a
 * header map that carries the app's stored cookies. Builder.build reads the cookie store at the
 * moment it runs and joins every cookie into one Cookie header. A config is therefore a snapshot,
 * so build a new one after the cookies change. The header map is unmodifiable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/** How a remote video is requested: the app's user agent and its session cookies. */
public class PlayerConfig {

    private final String userAgent;
    /**
     * Wrapped with Collections.unmodifiableMap in build, so a caller that tries to add a header
     * gets UnsupportedOperationException.
     */
    private final Map<String, String> requestHeaders;

    private PlayerConfig(String userAgent, Map<String, String> requestHeaders) {
        this.userAgent = userAgent;
        this.requestHeaders = requestHeaders;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PlayerConfig build() {
            // ExoPlayer's Util.getUserAgent joins the given name, here the package name, with the
            // app's version name and the Android release into one string.
            String userAgent = Util.getUserAgent(context, context.getPackageName());
            Map<String, String> headers = new HashMap<>();
            // A null or empty list leaves the header map empty, so no Cookie header is sent.
            List<Cookie> cookies = CookieStore.getInstance().getCookies();
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder cookieHeader = new StringBuilder();
                for (Cookie cookie : cookies) {
                    // Separates cookies with "; ", the separator a Cookie request header uses.
                    // Example: cookies a=1 and b=2 give "a=1; b=2".
                    if (cookieHeader.length() > 0) {
                        cookieHeader.append("; ");
                    }
                    // Only each cookie's name and value are sent. Its domain, path, expiry and
                    // secure flag are not checked here, so every stored cookie goes on every video
                    // request.
                    cookieHeader.append(cookie.name()).append('=').append(cookie.value());
                }
                // The header is only added when something was written, so an empty Cookie header
                // is never sent.
                if (!TextUtils.isEmpty(cookieHeader)) {
                    headers.put("Cookie", cookieHeader.toString());
                }
            }
            return new PlayerConfig(userAgent, Collections.unmodifiableMap(headers));
        }
    }
}
