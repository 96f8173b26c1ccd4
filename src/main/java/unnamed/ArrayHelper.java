package unnamed;

/** Null-safe emptiness check for arrays. */
public class ArrayHelper {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
