/*
 * Splits an attribute string on commas, then each trimmed item on its first colon, building a
 * name-to-value map. Items with no colon are skipped, and a repeated name keeps the last value.
 */
package unnamed;

import java.util.HashMap;

public class AttributeParser {

    /** Parses "name:value, name:value" into a map. */
    public static HashMap<String, String> parseMap(String raw) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        if (StringUtils2.isEmpty(raw)) {
            return attrs;
        }
        String[] arr = raw.split(",");
        for (String item : arr) {
            item = item.trim();
            if (StringUtils2.isEmpty(item)) {
                continue;
            }
            // The limit of 2 keeps any later colons in the value, so "a:b:c" gives name "a" and
            // value "b:c".
            String[] kv = item.split(":", 2);
            if (kv == null || kv.length != 2) {
                continue;
            }
            attrs.put(kv[0], kv[1]);
        }
        return attrs;
    }
}
