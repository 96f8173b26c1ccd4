/*
 * Null-safe emptiness tests: null and zero-length text both count as empty, and isNotEmpty negates
 * isEmpty.
 */
package unnamed;

/**
 * Null-safe emptiness checks for text.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
