/*
 * Posts a fixed JSON string and sends the form's parameters in the query string instead of the
 * body.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class JsonStringApi<Result> extends DefaultFormApi<RequestParams, Result> {

    private String content;

    public JsonStringApi(String url, String content) {
        this(url, RequestParams.EMPTY_FORM_INSTANCE, content);
    }

    public JsonStringApi(String url, RequestParams params, String content) {
        this(url, params, content, null);
    }

    public JsonStringApi(String url, RequestParams params, String content, CodeCallback<Result> callback) {
        super(url, params, callback);
        this.content = content;
    }

    @Override
    public Request.Builder onCreateRequest() {
        // The inherited builder's form body is replaced by the JSON body, and its url by one with
        // the parameters appended. The default decoder from DefaultFormApi still applies.
        return super.onCreateRequest()
                .url(onPreProcessUrl(UrlBuilder.appendParams(baseUrl, form)))
                .post(RequestBody.create(MEDIA_TYPE_JSON, content));
    }
}
