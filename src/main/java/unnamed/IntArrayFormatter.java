/*
 * Formats an int array as a parenthesised comma list, so {1, 2, 3} becomes "(1,2,3)"; an array
 * that ArrayUtils.isEmpty rejects gives "()".
 */
package unnamed;

public class IntArrayFormatter {
    public static String formatIntArray(int[] items) {
        if (ArrayUtils.isEmpty(items)) {
            return "()";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(items[0]);
        for (int index = 1; index < items.length; index++) {
            builder.append(",").append(items[index]);
        }
        return builder.append(")").toString();
    }
}
