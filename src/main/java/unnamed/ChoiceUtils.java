/*
 * Converts between choice ids, comma-separated id strings, per-option flags and option letters.
 * Parsing and formatting both pass through sortedUniqueIds, so every id list comes out ascending
 * with no repeats.
 */
package unnamed;

import java.util.TreeSet;

public class ChoiceUtils {
    /**
     * 生成标准的选中id字符串，eg, 0,1,2、3,2,0-> 0,2,3
     */
    public static String toIdString(int[] ids) {
        return CollectionUtils2.join(sortedUniqueIds(ids), ",");
    }

    /**
     * 从1,0,2,3,2,1转化为0,1,2,3
     */
    public static int[] parseIdString(String choicesString) {
        int[] ids = CollectionUtils2.split(choicesString, ",");

        return sortedUniqueIds(ids);
    }

    /**
     * 生成标准的选中id数组
     */
    public static boolean[] parseFlags(int size, String choicesString) {
        boolean[] flags = new boolean[size];

        int[] ids = parseIdString(choicesString);
        for (int id : ids) {
            // Ids at or above size are ignored, so "0,5" with size 3 sets only flags[0].
            if (id < flags.length) {
                flags[id] = true;
            }
        }

        return flags;
    }

    /**
     * 排序去重统一
     */
    public static int[] sortedUniqueIds(int[] ids) {
        if (ArrayUtils.isEmpty(ids)) {
            return ArrayUtils.EMPTY;
        }

        // TreeSet both sorts ascending and drops repeats, so [3,2,0,2] becomes [0,2,3].
        TreeSet<Integer> ts = new TreeSet<>();
        for (int i : ids) {
            ts.add(i);
        }
        return CollectionUtils2.toIntArray(ts);
    }

    /**
     * 是否包含指定id
     */
    public static boolean containsId(int[] ids, int targetId) {
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }

        for (int id : ids) {
            if (id == targetId) {
                return true;
            }
        }

        return false;
    }

    public static String indexToLetter(int index) {
        // Offsets from 'A', so 0 gives A and 2 gives C; the index is not bounded to 25, and 26
        // gives the character after Z.
        return String.valueOf((char) ('A' + index));
    }

    public static String idStringToLetters(String idString, String leterSeparator) {
        int[] ids = parseIdString(idString);
        return joinLetters(ids, leterSeparator);
    }

    public static String joinLetters(int[] ids, String leterSeparator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // The separator goes only between letters, so [0,2] with "、" gives A、C, and an empty array
        // gives an empty string.
        for (int id : ids) {
            if (!first) {
                sb.append(leterSeparator);
            }
            sb.append(indexToLetter(id));
            first = false;
        }
        return sb.toString();
    }
}
