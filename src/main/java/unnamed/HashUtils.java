/*
 * Derives two unrelated hashes that share no state: a 64-bit polynomial hash of a string, masked
 * to be non-negative, and the MD5 digest of bytes written as lowercase hex.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes: a non-negative 64-bit hash of a string and the MD5 hex digest of bytes. */
public class HashUtils {

    public static long hash(String text) {
        long h = 1125899906842597L;
        for (int i = 0; i < text.length(); i++) {
            // Overflow wraps silently; the mask at the return clears only the sign bit, so an
            // empty string yields the seed itself.
            h = 31 * h + text.charAt(i);
        }
        return h & Long.MAX_VALUE;
    }

    public static String hash(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask drops sign extension of negative bytes; 16 digest bytes give 32
                // characters, high nibble first.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
