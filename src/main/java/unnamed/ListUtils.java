/*
 * Maps between objects and their int ids, with an IdExtractor reading the id from each object.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtils {
    public interface IdExtractor<T> {
        int extractId(T t);
    }

    public static <T> void fillObjectsById(List<T> objects, int[] ids, T[] result, IdExtractor<T> extractor) {
        // Also throws on empty arrays, so a zero-length request is never accepted.
        if (ArrayUtils.isEmpty(ids) || ArrayUtils.isEmpty(result) || ids.length != result.length) {
            throw new IllegalArgumentException("id array and object array must have the same size");
        }
        SparseArray<T> objectMap = new SparseArray(ids.length);
        // A duplicate id keeps the object seen last, and an id with no match leaves null in
        // result. With objects of ids 7 and 9, ids {9, 4} yields {object 9, null}.
        for (T object : objects) {
            objectMap.put(extractor.extractId(object), object);
        }
        int index = 0;
        while (index < result.length) {
            result[index] = objectMap.get(ids[index]);
            index++;
        }
    }

    public static <T> Set<Integer> collectIds(List<T> objects, IdExtractor<T> extractor) {
        Set<Integer> idSet = new HashSet();
        for (T object : objects) {
            // Null objects are skipped, so the extractor never receives null.
            if (object != null) {
                idSet.add(Integer.valueOf(extractor.extractId(object)));
            }
        }
        return idSet;
    }

    public static int[] excludeIds(Set<Integer> excludedIds, int[] ids) {
        if (CollectionUtils2.isEmpty(ids)) {
            return new int[0];
        }
        List<Integer> unRemovedIds = new ArrayList();
        // The order and duplicates of ids are kept: excluding {2} from {1, 2, 3, 1} gives {1, 3,
        // 1}.
        for (int id : ids) {
            if (!excludedIds.contains(Integer.valueOf(id))) {
                unRemovedIds.add(Integer.valueOf(id));
            }
        }
        return CollectionUtils2.toIntArray(unRemovedIds);
    }
}
