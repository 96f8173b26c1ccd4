/*
 * Decides whether a value counts as empty: null, a zero-length char sequence or array, or any of
 * the listed collection, map and sparse-container types with no entries. Each check stands alone,
 * so the first type that matches and is empty returns true.
 */
package unnamed;

import androidx.collection.SparseArrayCompat;
import androidx.collection.SimpleArrayMap;
import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    /**
     * 判断对象是否为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // A CharSequence is measured through toString(), so styled text is judged by its plain
        // length; whitespace-only text is not empty.
        if (obj instanceof CharSequence && (((CharSequence) obj).toString().length() == 0)) {
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection<?>) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map<?, ?>) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        }
        if ((obj instanceof SparseArray) && ((SparseArray<?>) obj).size() == 0) {
            return true;
        }
        if ((obj instanceof SparseBooleanArray) && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if ((obj instanceof SparseIntArray) && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        // SparseLongArray exists only from API 18 and the framework LongSparseArray only from API
        // 16, so those checks run only on releases that have them.
        if (Build.VERSION.SDK_INT >= 18 && (obj instanceof SparseLongArray) && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        if ((obj instanceof SparseArrayCompat) && ((SparseArrayCompat) obj).size() == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 16 && (obj instanceof LongSparseArray) && ((LongSparseArray<?>) obj).size() == 0) {
            return true;
        }
        // Any other non-null object, and every non-empty one, reaches here; for example an Integer
        // 0 is not empty.
        return false;
    }
}
