package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 url encoding and splitting a url at its query.
 */
public class UrlEncoder {

    /** UTF-8 form encoding; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** {base, query}: "a/b?x=1" gives {"a/b", "x=1"}; without "?" the query is "". */
    public static String[] splitUrl(String url) {
        int index = url.indexOf('?');
        if (index < 0) {
            return new String[]{url, ""};
        }
        return new String[]{url.substring(0, index), url.substring(index + 1)};
    }

    /** Joins base and query with "?"; an empty query gives the base alone. */
    public static String buildUrl(String base, String query) {
        if (StringUtils2.isEmpty(query)) {
            return base;
        }
        return base + "?" + query;
    }
}
