package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Api whose response body is a JSON object. By default the body is parsed and handed to
 * parseObject; subclasses override parseObject, or decodeResponse to read the body themselves.
 */
public abstract class BaseApi extends AbstractApi<ParamsProvider, Object> {

    protected BaseApi(String url, ParamsProvider form) {
        super(url, form);
    }

    @Override
    protected Object decodeResponse(String content) throws DecodeResponseException {
        return parseObject(ResponseParser.parseObject(content));
    }

    /** Turns the parsed response into the result; by default the JSON object itself. */
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return response;
    }
}
