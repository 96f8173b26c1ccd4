/*
 * Static wrappers over android.util.Base64; encode and encodeToString call the same method and
 * return identical strings.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 coding through android.util.Base64; flags are the android.util.Base64 flags.
 */
public class Base64Utils {

    public static byte[] decode(String str, int flags) {
        // Throws IllegalArgumentException on malformed input.
        return Base64.decode(str, flags);
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
