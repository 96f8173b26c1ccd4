/*
 * Static helpers over collections and arrays: null-safe emptiness checks, in-place filtering
 * through a local Predicate, copies of arrays widened with blank slots, and conversion between int
 * arrays, text and lists. The join methods and contains forward to StringUtils2 and ArrayUtils,
 * while split parses the text itself and passes the values to toIntArray. No method keeps state,
 * and each array or list returned is newly made.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection and array helpers.
 */
public class CollectionUtils2 {

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean contains(int value, int[] array) {
        // The argument order is swapped here: ArrayUtils.contains takes the array first and the
        // value second.
        return ArrayUtils.contains(array, value);
    }

    /** Removes, in place, every element the predicate rejects. */
    public static <T> void filter(Collection<T> collection, Predicate<? super T> predicate) {
        // A null collection is left alone; a non-empty one needs a non-null predicate, because
        // test runs on every element.
        if (collection == null) {
            return;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that
        // collection.remove would cause mid-loop; an iterator that does not support remove throws
        // UnsupportedOperationException on the first rejected element.
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (!predicate.test(it.next())) {
                it.remove();
            }
        }
    }

    /** A copy of ids with count zeros inserted at pos. */
    public static int[] insertSlots(int[] ids, int pos, int count) {
        // pos must lie between 0 and the length, or arraycopy throws; ids {5, 6, 7} with pos 1 and
        // count 2 gives {5, 0, 0, 6, 7}. A null or empty array skips both copies, so pos goes
        // unchecked and the result is count zeros.
        int length = ids == null ? 0 : ids.length;
        int[] result = new int[length + count];
        if (length > 0) {
            System.arraycopy(ids, 0, result, 0, pos);
            System.arraycopy(ids, pos, result, pos + count, length - pos);
        }
        return result;
    }

    /** A copy of items with count nulls inserted at pos; the new array has component type clazz. */
    @SuppressWarnings("unchecked")
    public static <T> T[] insertSlots(T[] items, int pos, int count, Class<T> clazz) {
        int length = items == null ? 0 : items.length;
        // Array.newInstance builds a real array of clazz, so the unchecked cast holds when the
        // caller stores the result in a typed variable; a plain Object[] would fail that cast.
        T[] result = (T[]) Array.newInstance(clazz, length + count);
        if (length > 0) {
            System.arraycopy(items, 0, result, 0, pos);
            System.arraycopy(items, pos, result, pos + count, length - pos);
        }
        return result;
    }

    public static String join(int[] ids, String separator) {
        return StringUtils2.join(ids, separator);
    }

    public static String join(long[] ids, String separator) {
        return StringUtils2.join(ids, separator);
    }

    public static String join(Object[] items, String separator) {
        return StringUtils2.join(items, separator);
    }

    public static String join(Iterable<?> items, String separator) {
        return StringUtils2.join(items, separator);
    }

    /** Parses "1,0,2" into {1, 0, 2}; blank parts are skipped, null or empty text gives an empty array. */
    public static int[] split(String text, String separator) {
        if (StringUtils2.isBlank(text)) {
            return new int[0];
        }
        // String.split takes a regular expression, so a separator such as "." or "|" needs
        // escaping, and a part that is not an integer makes Integer.parseInt throw
        // NumberFormatException. For example, "1, ,2" split on "," yields "1", " " and "2", giving
        // {1, 2}.
        String[] parts = text.split(separator);
        List<Integer> values = new ArrayList<Integer>();
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.length() > 0) {
                values.add(Integer.parseInt(trimmed));
            }
        }
        return toIntArray(values);
    }

    /** Unboxes numbers in iteration order; null entries become 0, a null collection gives an empty array. */
    public static int[] toIntArray(Collection<? extends Number> values) {
        if (values == null) {
            return new int[0];
        }
        // The array is sized before the loop runs, so the collection must not change size while
        // this runs.
        int[] result = new int[values.size()];
        int i = 0;
        for (Number value : values) {
            result[i++] = value == null ? 0 : value.intValue();
        }
        return result;
    }

    /** A mutable list of the array's elements; null gives an empty list. */
    public static <T> List<T> toList(T[] array) {
        // Copying into an ArrayList gives a list that can grow and shrink, which the fixed-size
        // Arrays.asList view cannot do.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> List<T> toKeypointList(T[] keypoints) {
        return toList(keypoints);
    }

    public static <T> List<T> toNodeList(T[] keypoints) {
        return toList(keypoints);
    }
}
