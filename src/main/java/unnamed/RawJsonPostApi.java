/*
 * Posts a JSON string given at construction. It takes FormApi's builder, built from the empty
 * form, and replaces the form body with the JSON body.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class RawJsonPostApi<RESULT>
        extends FormApi<RequestParams.EmptyParams, RESULT> {

    private String body;

    public RawJsonPostApi(String baseUrl, String content) {
        this(baseUrl, content, null);
    }

    public RawJsonPostApi(String baseUrl, String content, ApiCallback<RESULT> callback) {
        super(baseUrl, RequestParams.EMPTY_FORM_INSTANCE, callback);
        this.body = content;
    }

    @Override
    public Request.Builder onCreateRequest() {
        return super.onCreateRequest()
                .post(RequestBody.create(MEDIA_TYPE_JSON, body));
    }
}
