package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group of log records sent in one request, with the topic and source they share.
 */
public class LogContent {

    private String topic = "";
    private String channel = "";
    private final List<LogItem> items = new ArrayList<>();

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /** The source field of the group: the app's distribution channel. */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void addItem(LogItem item) {
        items.add(item);
    }

    /** The body of a log service post: {"__topic__", "__source__", "__logs__": [records]}. */
    public String toJson() {
        JsonObject group = new JsonObject();
        group.addProperty("__topic__", topic);
        group.addProperty("__source__", channel);
        JsonArray logs = new JsonArray();
        for (LogItem item : items) {
            JsonObject log = new JsonObject();
            for (Map.Entry<String, String> field : item.getContent().entrySet()) {
                log.addProperty(field.getKey(), field.getValue());
            }
            logs.add(log);
        }
        group.add("__logs__", logs);
        return group.toString();
    }
}
