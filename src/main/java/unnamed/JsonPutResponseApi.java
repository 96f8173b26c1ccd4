/*
 * Sends the given JSON as a PUT body through PutJsonApi and decodes the response in two steps.
 * ResponseParser turns the raw response into an HttpResponse, and the subclass's parseJson turns
 * that into the result.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Response;

public abstract class JsonPutResponseApi<JSON extends IJsonable, RESULT extends IJsonable>
        extends PutJsonApi {

    @Override
    public Object decodeResponse(Response response) throws DecodeResponseException, ApiFailException {
        return parseResponse(response);
    }
    public JsonPutResponseApi(String baseUrl, IJsonable json, ApiCallback callback) {
        super(baseUrl, json, callback);
    }

    protected abstract RESULT parseJson(HttpResponse json) throws DecodeResponseException;


    protected final RESULT parseResponse(Response response) throws DecodeResponseException {
        return parseJson(ResponseParser.parseResponse(response));
    }
}
