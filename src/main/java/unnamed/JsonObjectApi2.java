/*
 * Posts the JSON written by the given object and decodes each response by passing it through
 * ResponseParser and then the subclass's parseJson. The JSON text is written once in the
 * constructor, so later changes to the object do not reach the request.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Response;

public abstract class JsonObjectApi2<JSON extends IJsonable, RESULT extends IJsonable>
        extends RawJsonPostApi {

    @Override
    public Object decodeResponse(Response response) throws DecodeResponseException, ApiFailException {
        return parseResponse(response);
    }

    public JsonObjectApi2(String baseUrl, JSON json, ApiCallback<RESULT> callback) {
        super(baseUrl, json.writeJson(), callback);
    }

    protected abstract RESULT parseJson(HttpResponse json) throws DecodeResponseException;


    protected final RESULT parseResponse(Response response) throws DecodeResponseException {
        return parseJson(ResponseParser.parseResponse(response));
    }


}
