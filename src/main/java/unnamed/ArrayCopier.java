package unnamed;

import java.util.Arrays;

/**
 * Copies arrays for deep clones; a null array copies to null.
 */
public class ArrayCopier {

    public static int[] copy(int[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }

    public static <T> T[] copy(T[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }
}
