package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * A JSON object of a response or request body (org.json based). Nested objects come back as
 * HttpResponse and nested arrays as JsonArray2.
 */
public class HttpResponse extends JSONObject {

    public HttpResponse() {
        super();
    }

    public HttpResponse(String json) throws JSONException {
        super(json);
    }

    public HttpResponse(JSONTokener tokener) throws JSONException {
        super(tokener);
    }

    public HttpResponse(Map<?, ?> values) {
        super(values);
    }

    /** The value under name, with nested objects and arrays wrapped; JSONException when absent. */
    @Override
    public Object get(String name) throws JSONException {
        return wrapStored(name, super.get(name));
    }

    @Override
    public Object opt(String name) {
        return wrapStored(name, super.opt(name));
    }

    private Object wrapStored(String name, Object value) {
        Object wrapped = wrapValue(value);
        if (wrapped != value) {
            try {
                super.put(name, wrapped);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return wrapped;
    }

    @Override
    public HttpResponse getJSONObject(String name) throws JSONException {
        Object value = get(name);
        if (value instanceof HttpResponse) {
            return (HttpResponse) value;
        }
        throw new JSONException("Value at " + name + " is not a JSON object");
    }

    /** The array under name; JSONException when absent or not an array. */
    public JsonArray2 getArray(String name) throws JSONException {
        Object value = get(name);
        if (value instanceof JsonArray2) {
            return (JsonArray2) value;
        }
        throw new JSONException("Value at " + name + " is not a JSON array");
    }

    public JsonArray2 getJsonArray(String name) throws JSONException {
        return getArray(name);
    }

    public HttpResponse getObject(String name) throws JSONException {
        return getJSONObject(name);
    }

    public boolean hasField(String name) {
        return has(name);
    }

    /** The value under name as text, or null when absent or null. */
    public String getField(String name) {
        return isNull(name) ? null : optString(name, null);
    }

    public HttpResponse putObject(String name, Object value) throws JSONException {
        put(name, value);
        return this;
    }

    public HttpResponse putNumber(String name, Number value) throws JSONException {
        put(name, value);
        return this;
    }

    private static Object wrapValue(Object value) {
        try {
            if (value instanceof JSONObject && !(value instanceof HttpResponse)) {
                return new HttpResponse(value.toString());
            }
            if (value instanceof JSONArray && !(value instanceof JsonArray2)) {
                return new JsonArray2(value.toString());
            }
        } catch (JSONException e) {
            // The text came from a parsed value, so it parses again.
            throw new IllegalStateException(e);
        }
        return value;
    }
}
