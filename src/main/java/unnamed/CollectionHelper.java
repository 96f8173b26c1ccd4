/*
 * Treats a null collection the same as an empty one, so callers can test for either case with a
 * single call.
 */
package unnamed;

import java.util.Collection;

/** Null-safe emptiness checks for collections. */
public class CollectionHelper {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
