/*
 * Static JSON conversions that all go through JsonUtils.getGson(), so they share the app's Gson
 * settings.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with the app's shared Gson.
 */
public class JsonMapper {

    public static Gson getGson() {
        return JsonUtils.getGson();
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    /**
     * Serializes with getGson(), whereas JsonUtils.toJson uses getDoubleGson().
     */
    public static String toJson(Object object) {
        return getGson().toJson(object);
    }
}
