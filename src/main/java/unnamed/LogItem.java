package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log record: string fields in the order they were put; a later put of the same key overwrites it.
 */
public class LogItem {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void put(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> getContent() {
        return content;
    }
}
