/*
 * Turns the request built by AbstractApi into a PUT with an empty plain-text body. Subclasses such
 * as PutJsonApi replace that body on the returned builder.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class PutTextApi<FORM extends ParamsProvider, RESULT>
        extends AbstractApi<FORM, RESULT> {

    protected PutTextApi(String baseUrl, FORM form) {
        super(baseUrl, form);
    }

    protected PutTextApi(String baseUrl, FORM form, ApiCallback<RESULT> callback) {
        super(baseUrl, form, callback);
    }

    @Override
    public Request.Builder onCreateRequest() {
        return super.onCreateRequest()
                .put(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, ""));
    }
}
