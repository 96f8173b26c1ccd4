/*
 * Decodes a response in two steps: ResponseParser turns the text into an HttpResponse, then each
 * subclass maps that to its Result in parseObject. The constructors pass their arguments to
 * BaseFormApi unchanged.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public abstract class JsonObjectApi<Form extends ParamsProvider, Result> extends BaseFormApi<Form, Result> {

    protected JsonObjectApi(String url, Form form) {
        super(url, form);
    }

    protected JsonObjectApi(String url, Form form, ApiCallback<Result> apiCallback) {
        super(url, form, apiCallback);
    }

    @Override
    public Result decodeResponse(String response) throws DecodeResponseException {
        HttpResponse httpResponse = ResponseParser.parseObject(response);
        return parseObject(httpResponse);
    }

    protected abstract Result parseObject(HttpResponse response) throws DecodeResponseException;
}
