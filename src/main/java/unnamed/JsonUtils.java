/*
 * Static JSON helpers built on GsonHelper: parsing uses getGson(), while toJson and toParams
 * serialize with getDoubleGson(). A lenient Gson is created on first request and then reused.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * GsonHelper under its other name, with plain fromJson/toJson, a lenient Gson and object to
 * request params.
 */
public class JsonUtils extends GsonHelper {

    /**
     * Null until the first call to getLenientGson builds it.
     */
    private static Gson lenientGson;

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return getDoubleGson().toJson(object);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized Gson getLenientGson() {
        if (lenientGson == null) {
            lenientGson = new GsonBuilder().setLenient().create();
        }
        return lenientGson;
    }

    /** The object's top-level JSON fields as request params; nested values go in as JSON text. */
    public static RequestParams toParams(Object object) {
        RequestParams params = new RequestParams();
        JsonElement tree = getDoubleGson().toJsonTree(object);
        // A value that serializes to a primitive, an array or JSON null yields empty params.
        if (tree == null || !tree.isJsonObject()) {
            return params;
        }
        JsonObject json = tree.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // Null fields are left out rather than sent as empty params.
            if (value == null || value.isJsonNull()) {
                continue;
            }
            // For fields a = 1, s = "x" and b = {c: 2}, this adds a = "1" and s = "x" without
            // quotes, and b = {"c":2} as JSON text.
            params.addParam(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }
}
