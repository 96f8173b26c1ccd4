/*
 * Wraps a Gson JsonObject behind chainable put methods that return the same instance, so an event
 * is built in one expression and serialised with toJsonString. Nested objects and arrays take the
 * inner json of other JsonParams.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Simple json params builder.
 */
public class JsonParams {
    private JsonObject json;

    public JsonParams() {
        json = new JsonObject();
    }

    public JsonParams put(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonParams put(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonParams put(String key, JsonElement element) {
        json.add(key, element);
        return this;
    }

    /**
     * Each element is the inner object of one JsonParams, in list order; an empty list gives an
     * empty array.
     */
    public JsonParams putArray(String key, List<JsonParams> params) {
        JsonArray jsonArray = new JsonArray();
        for (JsonParams param : params) {
            jsonArray.add(param.json);
        }
        return put(key, jsonArray);
    }

    /**
     * Stores sub under the fixed key actionInfo; a second call replaces the first.
     */
    public JsonParams putActionInfo(JsonParams sub) {
        json.add("actionInfo", sub.json);
        return this;
    }

    public String toJsonString() {
        return json.toString();
    }
}
