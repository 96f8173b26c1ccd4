package unnamed;

/**
 * Joins a list of text items into one numbered text, one item a line: "1. a\n2. b". Empty items
 * are skipped; a null or empty array gives "".
 */
public class TextListUtils {
    public static String toText(String[] items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String item : items) {
            if (item == null || item.trim().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(++index).append(". ").append(item.trim());
        }
        return builder.toString();
    }
}
