/*
 * Holds two lazily built Gson instances shared by the whole app and wraps them in parse and
 * serialize helpers. The plain instance reads all input and also writes expiration data. The
 * second instance writes every other output and prints whole-number Double values without a
 * fraction. On failure, some helpers wrap the error in a JsonException that carries the input
 * text; the Safe ones and fromJsonList log it and return null; the rest let Gson's exceptions
 * through to the caller.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.JsonException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonHelper {
    /**
     * Rebuilt from gsonBuilder each time a deserializer is registered, so a caller holding an
     * older instance does not see later registrations.
     */
    private static Gson gson;
    private static final GsonBuilder gsonBuilder;

    public static <T extends IJsonable> T fromJsonBuffer(HttpResponse response, Class<T> clazz) throws JsonException {
        // The response's toString result is taken as the JSON text.
        String json = response.toString();
        return fromJson2(json, clazz);
    }

    public static <T extends IJsonable> T fromJson2(String json, Class<T> clazz) throws JsonException {
        T t;
        try {
            t = getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            // Catching Throwable turns any parse failure, errors included, into a JsonException
            // whose message carries the offending JSON.
            throw new JsonException("json=" + json, e);
        }
        return t;
    }

    public static <T extends IJsonable> String toJsonString(T object) {
        return getDoubleGson().toJson(object);
    }

    public static <T> String toJsonArray(T[] items) {
        return getDoubleGson().toJson(items);
    }

    public static <T> T fromJsonSafe(String json, Class<T> clazz) {
        T t;
        try {
            t = getGson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.error(GsonHelper.class, e);
            // A failure is logged and returned as null, which is also what Gson returns for null
            // or empty input, so callers cannot tell the two apart.
            return null;
        }
        return t;
    }

    public static <T> String toJsonList(List<T> items, TypeToken<List<T>> typeToken) {
        return getDoubleGson().toJson(items, typeToken.getType());
    }

    public static <T> List<T> fromJsonList(String json, TypeToken<List<T>> typeToken) {
        List<T> result;
        try {
            result = getGson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            LogUtils.error(GsonHelper.class, e);
            return null;
        }
        return result;
    }

    public static <K, V> Map<K, V> fromJsonMap(String s, TypeToken<Map<K, V>> tTypeToken) {
        // There is no catch here, so malformed input throws Gson's own exception to the caller.
        return getGson().fromJson(s, tTypeToken.getType());
    }

    public static <T> String toJsonWithExpiration(DataWithExpiration<T> data, TypeToken<DataWithExpiration<T>> typeToken) {
        // Uses the plain Gson, so a whole-number Double inside keeps its fraction: 3.0 is written
        // as 3.0.
        return getGson().toJson(data, typeToken.getType());
    }

    public static <T> DataWithExpiration<T> fromJsonWithExpiration(String json, TypeToken<DataWithExpiration<T>> typeToken) {
        Gson gson = getGson();
        Type type = typeToken.getType();
        return gson.fromJson(json, type);
    }

    public static <T extends IJsonable> T fromJsonElement(JsonElement element, Class<T> clazz) throws JsonException {
        T t;
        try {
            t = getGson().fromJson(element, clazz);
        } catch (Throwable e) {
            throw new JsonException("json=" + element, e);
        }
        return t;
    }

    public static String toJsonSafe(Object obj) {
        String json;
        try {
            json = getDoubleGson().toJson(obj);
        } catch (Exception ex) {
            LogUtils.error(GsonHelper.class.getSimpleName(), ex);
            return null;
        }
        return json;
    }

    public static <T> T fromJsonStrict(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static Gson getGson() {
        // Fast path without the lock; inside the lock the null check is made again, so callers
        // racing on first use do not each build an instance.
        if (GsonHelper.gson != null) {
            return GsonHelper.gson;
        }
        synchronized (GsonHelper.class) {
            if (GsonHelper.gson == null) {
                GsonHelper.gson = GsonHelper.gsonBuilder.create();
            }
            return GsonHelper.gson;
        }
    }

    public static <T> void registerDeserializer(Class<T> type, JsonDeserializer<T> deserializer) {
        synchronized (GsonHelper.class) {
            GsonHelper.gsonBuilder.registerTypeAdapter(type, deserializer);
            // Re-creating the instance at once makes the new adapter apply to every later getGson
            // call.
            GsonHelper.gson = GsonHelper.gsonBuilder.create();
        }
    }

    private static Gson doubleGson;
    private static final GsonBuilder doubleGsonBuilder;

    public static Gson getDoubleGson() {
        if (GsonHelper.doubleGson != null) {
            return GsonHelper.doubleGson;
        }
        synchronized (GsonHelper.class) {
            if (GsonHelper.doubleGson == null) {
                GsonHelper.doubleGson = GsonHelper.doubleGsonBuilder.create();
            }
            return GsonHelper.doubleGson;
        }
    }

    static {
        // The plain builder has no custom settings until registerDeserializer adds adapters to it.
        gsonBuilder = new GsonBuilder();
        // 整数值的 Double 序列化为不带小数的数字
        doubleGsonBuilder = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer() {
            @Override
            public JsonElement serialize(Object o, Type type, JsonSerializationContext context) {
                return serializeDouble((Double) o, type, context);
            }

            public JsonElement serializeDouble(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // The cast truncates toward zero, and the value counts as whole when the truncated
                // long equals it. 3.0 becomes 3 and is written as 3; 2.5 becomes 2, which differs,
                // so 2.5 is kept. For 1e20 the cast clamps to Long.MAX_VALUE, which differs, so
                // the double is written unchanged.
                if (src == (long) src.doubleValue()) {
                    return new JsonPrimitive(src.longValue());
                }
                return new JsonPrimitive(src);
            }
        });
    }
}
