/*
 * Copies selected session cookies from the shared CookieStore into the WebView CookieManager.
 * Cookies are sorted into four slots by name substring, and only those slots are written, each as
 * a name=value string with a domain attribute. When the store is empty, every WebView cookie is
 * removed instead. In both cases the result is flushed with CookieSyncManager.sync.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import okhttp3.Cookie;

public class CookieSynchronizer {

    public static void syncCookies(Context context) {
        List<Cookie> cookies = CookieStore.getInstance().getCookies();
        // Slots 0 to 3 hold the sid, sess, userid and persistent matches. A later cookie matching
        // the same slot replaces an earlier one, and the else-if order puts a name containing both
        // sid and sess into slot 0.
        Cookie[] infos = new Cookie[4];
        for (final Cookie cookie : cookies) {
            String name = cookie.name();
            if (name.contains("sid")) {
                infos[0] = cookie;
            } else if (name.contains("sess")) {
                infos[1] = cookie;
            } else if (name.contains("userid")) {
                infos[2] = cookie;
            } else if (name.contains("persistent")) {
                infos[3] = cookie;
            }
        }
        // createInstance must run before CookieSyncManager.getInstance below, which otherwise
        // throws IllegalStateException.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (ArrayUtils.isEmpty(cookies)) {
            cookieManager.removeAllCookie();
        } else {
            for (final Cookie cookie : infos) {
                if (cookie == null) {
                    continue;
                }
                final String cookieName = cookie.name();
                final String cookieValue = cookie.value();
                StringBuilder builder = new StringBuilder();
                final String domain = cookie.domain();
                builder.append(cookieName)
                        .append('=')
                        .append(cookieValue)
                        .append("; domain=")
                        .append(domain);
                // The cookie's domain doubles as the URL argument; path, expiry and secure flags
                // are not written. Example: name sid, value 42 and domain d give "sid=42;
                // domain=d".
                cookieManager.setCookie(domain, builder.toString());
            }
        }

        CookieSyncManager.getInstance().sync();
    }

}
