/*
 * Answers null-safe questions about arrays, collections and maps. Every isEmpty overload treats
 * null the same as a size of zero, and each contains returns false for a null array instead of
 * throwing. toIntArray turns a null list into the shared EMPTY array, and join passes its work on
 * to StringUtils2.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe array checks.
 */
public class ArrayUtils {

    /**
     * Shared zero-length array that toIntArray returns for a null list. It has no elements, so no
     * write through it can change what other callers see.
     */
    public static final int[] EMPTY = new int[0];

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(boolean[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Linear scan that stops at the first equal element, so the cost grows with the array length.
     */
    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            // Compares with equals, so an element with an equal value counts as a match, and a
            // null element matches only a null value. For example, contains(new Object[]{"a",
            // null}, null) is true.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String join(int[] array, String separator) {
        return StringUtils2.join(array, separator);
    }

    /** Unboxes a list of numbers; null entries become 0. */
    public static int[] toIntArray(List<?> list) {
        if (list == null) {
            return EMPTY;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            Object item = list.get(i);
            // Entries that are not Numbers also become 0. intValue narrows, so 2.9 gives 2, and
            // the Long 2147483648 wraps to -2147483648.
            result[i] = item instanceof Number ? ((Number) item).intValue() : 0;
        }
        return result;
    }
}
