/*
 * Reports whether text is null or has no characters.
 */
package unnamed;

/**
 * Null-safe string checks.
 */
public class StringHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
