/*
 * Helpers for cached data: they turn item lists into id arrays, hash a course's table versions
 * into one number, read JSON caches whose entries are checked against course and version, and map
 * list filters to fixed negative codes.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.CacheVersion;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CacheUtils {

    /**
     * An empty list gives an empty array. A null item leaves 0 at its index, so positions still
     * line up with the list.
     */
    public static <T> int[] mapToIds(List<T> list, ListUtils.IdExtractor<T> extractor) {
        if (CollectionUtils2.isEmpty(list)) {
            return new int[0];
        }
        int[] ids = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item != null) {
                ids[i] = extractor.extractId(item);
            }
        }
        return ids;
    }

    /**
     * Folds each dependency's version into a 31-based running hash and masks off the sign bit so
     * the result stays non-negative; for versions 5 then 3 the value goes 5, then 31*5+3 = 158.
     * Empty dependencies or no known versions give 0.
     */
    public static int computeVersionHash(int courseId, String[] dependencies) {
        if (ArrayHelper.isEmpty(dependencies)) {
            return 0;
        }
        CacheVersion cacheVersion = CourseVersionSync.getInstance().getVersion(courseId);
        if (cacheVersion == null) {
            return 0;
        }

        int value = 0;
        for (String table : dependencies) {
            long version = cacheVersion.getVersion(table);
            value = (int) ((31L * value + (version ^ (version >>> 32))) & 0x7fffffff);
        }
        return value;
    }

    /**
     * Any parse or read failure is logged and treated as a cache miss by returning null. getData
     * receives courseId and versionHash to decide whether the entry is usable.
     */
    public static <T> T readCache(String probably, long courseId, int versionHash, TypeToken<DataWithExpiration<T>> token) {
        if (StringUtils2.isEmpty(probably)) {
            return null;
        }
        try {
            return GsonHelper.fromJsonWithExpiration(probably, token).getData(courseId, versionHash);
        } catch (Exception e) {
            LogUtils.error("CacheUtils", e);
            return null;
        }
    }

    /**
     * 筛选条件对应的固定编号
     */
    public static int filterToCode(ListCategoriesApi.Filter filter) {
        // Filters other than these four throw a RuntimeException.
        switch (filter) {
            case ERROR:
                return -100;
            case COLLECT:
                return -101;
            case NOTES:
                return -102;
            case GIANT:
                return -103;
            default:
                throw new RuntimeException();
        }
    }
}
