/*
 * Decodes a JSON array response into a list in array order. parseItem turns each object element
 * into a Result, and JSON nulls stay null.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ObjectListApi<Form extends ParamsProvider, Result> extends BaseFormApi {

    protected ObjectListApi(String url, ParamsProvider paramsProvider) {
        super(url, paramsProvider);
    }

    protected ObjectListApi(String url, ParamsProvider paramsProvider, ApiCallback callback) {
        super(url, paramsProvider, callback);
    }

    @Override
    public Object decodeResponse(String response) throws DecodeResponseException {
        return parseList(response);
    }

    protected final List<Result> parseList(String json) throws DecodeResponseException {
        JSONArray jsonArray = ResponseParser.parseArray(json);
        List<Result> resultList = new ArrayList<Result>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getString reads both JSON null and the string "null" as "null", so both become
                // null entries; for example, [{"id":1},null] gives [parseItem of {"id":1}, null].
                if ("null".equals(jsonArray.getString(i))) {
                    resultList.add(null);
                } else {
                    // Each object is re-serialized and wrapped in an HttpResponse, the same input
                    // type that JsonObjectApi hands to parseObject.
                    resultList.add(parseItem(new HttpResponse(jsonArray.getJSONObject(i).toString())));
                }
            } catch (JSONException e) {
                // An element that is not an object, such as a number, makes getJSONObject fail,
                // and the whole decode ends with a JsonException.
                throw new JsonException(e);
            }
        }
        return resultList;
    }

    protected abstract Result parseItem(HttpResponse value) throws DecodeResponseException;
}
