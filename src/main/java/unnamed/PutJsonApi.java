/*
 * Sends the object's JSON as the body of a PUT, replacing the empty text body set by PutTextApi.
 * The JSON is written once in the constructor, so later changes to the object are not sent.
 */
package unnamed;

import com.vallenix.android.network.IJsonable;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class PutJsonApi<JSON extends IJsonable, RESULT>
        extends PutTextApi<RequestParams.EmptyParams, RESULT> {

    private String body;

    public PutJsonApi(String baseUrl, JSON json) {
        this(baseUrl, json, null);
    }

    public PutJsonApi(String baseUrl, JSON json, ApiCallback<RESULT> callback) {
        super(baseUrl, RequestParams.EMPTY_FORM_INSTANCE, callback);
        this.body = json.writeJson();
    }

    @Override
    public Request.Builder onCreateRequest() {
        return super.onCreateRequest()
                .put(RequestBody.create(MEDIA_TYPE_JSON, body));
    }
}
