/*
 * Static null-safe checks: each isEmpty overload treats null as empty and otherwise asks for the
 * length or isEmpty of its type, while isNotEmpty and the other named forms only negate or forward
 * to these, and equal compares two possibly null values. The compiler picks the overload from the
 * static type, so a value held in an Object variable goes through the instanceof dispatch of
 * isEmpty(Object) instead.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness and equality checks for objects, text, collections, maps and arrays. */
public class CollectionUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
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

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    /** Null is empty; text, collections, maps and arrays are empty with no elements. */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof CharSequence) {
            // Each cast binds the call to the typed overload rather than recursing into this
            // method.
            return isEmpty((CharSequence) object);
        } else if (object instanceof Collection) {
            return isEmpty((Collection<?>) object);
        } else if (object instanceof Map) {
            return isEmpty((Map<?, ?>) object);
        } else if (object.getClass().isArray()) {
            // Reflection also covers primitive arrays that have no overload here, such as double[]
            // or char[].
            return java.lang.reflect.Array.getLength(object) == 0;
        }
        // Any other object counts as not empty, for example an Integer holding 0.
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(int[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(long[] array) {
        return !isEmpty(array);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyArray(int[] array) {
        return isEmpty(array);
    }

    public static boolean hasAtMostOneItem(Collection<?> collection) {
        // A null collection counts as holding at most one item, in line with isEmpty treating null
        // as empty.
        return collection == null || collection.size() <= 1;
    }

    public static boolean equal(Object a, Object b) {
        // Only a's equals decides, so an equals that is not symmetric can give a different answer
        // with the arguments swapped; two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }
}
