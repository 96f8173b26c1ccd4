package unnamed;

import com.vallenix.android.uni.data.profile.Range;

import java.util.HashSet;
import java.util.Set;

/**
 * Converts between the exam ranges of a quiz range and the set of their ids.
 */
public class RangeUtils {

    /**
     * One Range per id, in the set's iteration order. An empty or null set gives an empty array.
     */
    public static Range[] toRanges(Set<Integer> ids) {
        if (ids == null) {
            return new Range[0];
        }
        Range[] ranges = new Range[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            ranges[i++] = new Range(id);
        }
        return ranges;
    }

    /**
     * The ids of the given ranges, skipping null entries. The returned set is mutable; a null
     * array gives an empty set.
     */
    public static Set<Integer> toSet(Range[] ranges) {
        Set<Integer> ids = new HashSet<>();
        if (ranges == null) {
            return ids;
        }
        for (Range range : ranges) {
            if (range != null) {
                ids.add(range.getId());
            }
        }
        return ids;
    }
}
