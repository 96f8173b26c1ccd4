package unnamed;

import java.util.List;

import okhttp3.Cookie;

/** Builds the value of a Cookie request header from stored cookies. */
public final class CookieHeaders {

    private CookieHeaders() {
    }

    public static String toHeader(List<Cookie> cookies) {
        return toHeaderValue(cookies);
    }

    /** name=value pairs joined by "; ", in list order. */
    public static String toHeaderValue(List<Cookie> cookies) {
        StringBuilder builder = new StringBuilder();
        if (cookies == null) {
            return "";
        }
        for (Cookie cookie : cookies) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(cookie.name()).append('=').append(cookie.value());
        }
        return builder.toString();
    }
}
