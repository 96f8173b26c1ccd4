/*
 * Makes a shallow copy of a string array: null comes back unchanged, and the copy shares the same
 * element references.
 */
package unnamed;

public class ArrayCopyUtils {
    public static String[] copyArray(String[] source) {
        if (source == null) {
            return source;
        }
        String[] target = new String[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
}
