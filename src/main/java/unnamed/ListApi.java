/*
 * Decodes a response whose JSON object holds an array named "list" into a list, turning each
 * element into an item through the subclass's parseItem. A missing response or a missing array
 * raises DecodeResponseException, and a malformed element raises JsonException.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ListApi<FORM extends PagingParams, R> extends JsonObjectApi {

    @Override
    protected Object parseObject(HttpResponse json) throws DecodeResponseException {
        return parseList(json);
    }

    protected ListApi(String url, FORM form, ApiCallback<List<R>> callback) {
        super(url, form, callback);
    }

    protected final List<R> parseList(HttpResponse json) throws DecodeResponseException {
        if (json == null) {
            throw new DecodeResponseException("parse json object failed!");
        }

        JSONArray array;
        try {
            array = json.getJsonArray("list");
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
        if (array == null) {
            throw new DecodeResponseException("parse json object failed!");
        }

        List<R> list = new ArrayList<R>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // An element whose string form is "null", such as JSON null, becomes a null entry
                // without calling parseItem.
                if ("null".equals(array.getString(i))) {
                    list.add(null);
                } else {
                    Object o = array.get(i);
                    // Primitive values are taken as they are; anything else is parsed as an item object
                    if (o instanceof Integer
                            || o instanceof Long
                            || o instanceof Double
                            || o instanceof String
                            || o instanceof Boolean) {
                        // These values are added unchanged through an unchecked cast, so R must
                        // match the array's element type. For example, an array [1, 2] yields
                        // Integer entries.
                        list.add((R) o);
                    } else {
                        // Any other element, such as a nested object, is re-serialized and wrapped
                        // in a new HttpResponse for parseItem. A nested array fails getJSONObject
                        // and raises JsonException.
                        list.add(parseItem(new HttpResponse(array.getJSONObject(i).toString())));
                    }
                }
            } catch (JSONException e) {
                throw new JsonException(e);
            }
        }

        return list;
    }

    protected abstract R parseItem(HttpResponse json) throws DecodeResponseException;
}
