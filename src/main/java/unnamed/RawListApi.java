/*
 * Decodes a JSON array response into a list by handing each raw element (object, array, string,
 * number or boolean) to parseItem, and keeps JSON nulls as null entries. A response that
 * StringUtils2.isEmpty accepts yields an empty list without any parsing.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class RawListApi<Form extends ParamsProvider, Result> extends BaseFormApi {

    protected RawListApi(String url, ParamsProvider paramsProvider) {
        // Delegates with a null callback; the cast to Form is unchecked and does not test the
        // object's type.
        this(url, (Form) paramsProvider, null);
    }

    protected RawListApi(String url, ParamsProvider paramsProvider, ApiCallback callback) {
        super(url, paramsProvider, callback);
    }

    @Override
    public Object decodeResponse(String response) throws DecodeResponseException {
        return parseList(response);
    }

    protected final List<Result> parseList(String json) throws DecodeResponseException {
        if (StringUtils2.isEmpty(json)) {
            return new ArrayList<Result>();
        }

        JSONArray jsonArray = ResponseParser.parseArray(json);
        List<Result> resultList = new ArrayList<Result>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // JSON null and the string "null" both read as "null" here and become null
                // entries. Every other value, such as 7 or "a", goes to parseItem as the Object
                // that get returns.
                if ("null".equals(jsonArray.getString(i))) {
                    resultList.add(null);
                } else {
                    resultList.add(parseItem(jsonArray.get(i)));
                }
            } catch (JSONException e) {
                // A JSONException ends the whole decode as a JsonException, and no partial list is
                // returned.
                throw new JsonException(e);
            }
        }
        return resultList;
    }

    protected abstract Result parseItem(Object value) throws DecodeResponseException;
}
