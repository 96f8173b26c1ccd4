/*
 * Null-tolerant text tests and joins that return results instead of throwing. The empty and blank
 * tests treat null as empty. concat and every join overload return "" for a null input and write
 * nothing for null entries. join puts the separator between neighbours, and a null separator joins
 * with nothing. maskPhone hides the middle digits of a long enough number.
 */
package unnamed;

import java.util.Iterator;

/**
 * Null-safe string checks and joins.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, empty, or whitespace only. */
    public static boolean isBlank(CharSequence s) {
        // Null counts as blank.
        if (s == null) {
            return true;
        }
        // An empty sequence skips the loop and counts as blank. The first non-whitespace character
        // ends the scan, so "  \t" is blank and " a" is not.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Concatenates the non-null entries; null array gives "". */
    public static String concat(String[] parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Null parts are dropped with no gap: {"a", null, "b"} gives "ab".
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** Joins without a separator. */
    public static String join(Object[] items) {
        return join(items, "");
    }

    public static String join(Object[] items, char separator) {
        return join(items, String.valueOf(separator));
    }

    /** Null entries are written as empty text; a null array gives "". */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // The separator goes before every item but the first, null items included, so {"a",
            // null, "b"} with "," gives "a,,b".
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    public static String join(int[] items, char separator) {
        return join(items, String.valueOf(separator));
    }

    public static String join(int[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            // Primitives are never null, so each item is appended: {1, 2, 3} with '-' gives
            // "1-2-3".
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String join(long[] items, char separator) {
        return join(items, String.valueOf(separator));
    }

    public static String join(long[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String join(Iterable<?> items, char separator) {
        return join(items, String.valueOf(separator));
    }

    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        // An iterator has no index, so the first flag keeps the separator off the front.
        boolean first = true;
        while (it.hasNext()) {
            Object item = it.next();
            if (!first && separator != null) {
                sb.append(separator);
            }
            first = false;
            if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** Keeps the first 3 and last 4 digits of an 11-digit phone number: 138****5678. */
    public static String maskPhone(String phone) {
        // Null, or fewer than 11 characters, comes back unchanged.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Longer input keeps only its first 3 and last 4 characters around the stars, so a
        // 13-character string comes back as 11 characters.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
