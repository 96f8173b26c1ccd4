/*
 * Decodes each response as one object: ResponseParser builds an HttpResponse, and subclasses
 * implement only parseObject because decodeResponse is final.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public abstract class SingleObjectApi<FORM extends ParamsProvider, RESULT> extends FormApi<FORM, RESULT> {
    protected SingleObjectApi(String url, FORM form) {
        super(url, form);
    }

    @Override
    public final RESULT decodeResponse(String response) throws DecodeResponseException {
        HttpResponse httpResponse = ResponseParser.parseObject(response);
        return parseObject(httpResponse);
    }

    protected abstract RESULT parseObject(HttpResponse response) throws DecodeResponseException;
}
