package unnamed;

import java.util.List;

/**
 * Conversions from boxed lists to primitive arrays, and a null-safe array emptiness check.
 */
public class CollectionUtil {

    /** A null element becomes 0. */
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            Integer value = list.get(i);
            result[i] = value == null ? 0 : value;
        }
        return result;
    }

    /** A null element becomes false. */
    public static boolean[] toBooleanArray(List<Boolean> list) {
        boolean[] result = new boolean[list.size()];
        for (int i = 0; i < result.length; i++) {
            Boolean value = list.get(i);
            result[i] = value != null && value;
        }
        return result;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
