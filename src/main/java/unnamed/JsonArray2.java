/*
 * Reads of nested values are wrapped lazily: get and opt turn a plain JSONObject into an
 * HttpResponse and a plain JSONArray into a JsonArray2 by parsing its text again. The wrapped
 * value is then stored back at its index, so later reads return that same instance. getJSONObject
 * and getJSONArray go through get, so they only ever return the wrapped types.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array of a response body, the array counterpart of HttpResponse: nested objects come back
 * as HttpResponse and nested arrays as JsonArray2.
 */
public class JsonArray2 extends JSONArray {

    public JsonArray2(String json) throws JSONException {
        super(json);
    }

    @Override
    public Object get(int index) throws JSONException {
        return wrapStored(index, super.get(index));
    }

    @Override
    public Object opt(int index) {
        return wrapStored(index, super.opt(index));
    }

    /**
     * Storing the wrapped value back keeps changes made through the returned object inside this
     * array; without it, each read would hand out a fresh, unconnected copy.
     */
    private Object wrapStored(int index, Object value) {
        Object wrapped = wrap(value);
        // wrap returns its argument unchanged for values that need no wrapping, so the identity
        // check skips the put for strings, numbers and already wrapped values.
        if (wrapped != value) {
            try {
                super.put(index, wrapped);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return wrapped;
    }

    @Override
    public HttpResponse getJSONObject(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof HttpResponse) {
            return (HttpResponse) value;
        }
        // Any other type, such as a string or a number, is rejected rather than converted.
        throw new JSONException("Value at " + index + " is not a JSON object");
    }

    @Override
    public JsonArray2 getJSONArray(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof JsonArray2) {
            return (JsonArray2) value;
        }
        throw new JSONException("Value at " + index + " is not a JSON array");
    }

    private static Object wrap(Object value) {
        try {
            // Already wrapped types are excluded so they are returned as they are, and wrapStored
            // does not put them again.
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
