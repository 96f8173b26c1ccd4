/*
 * Builds a POST to the preprocessed base url with a url-encoded form body made from the form's
 * parameters in listed order. Subclasses such as RawJsonPostApi replace that body on the returned
 * builder.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

import okhttp3.FormBody;
import okhttp3.Request;

public abstract class FormApi<FORM extends ParamsProvider, RESULT>
        extends AbstractApi<ParamsProvider, RESULT> {

    protected FormApi(String baseUrl, FORM form) {
        super(baseUrl, form);
    }

    protected FormApi(String baseUrl, FORM form, ApiCallback<RESULT> callback) {
        super(baseUrl, form, callback);
    }


    @Override
    public Request.Builder onCreateRequest() {
        FormBody.Builder builder = new FormBody.Builder();
        for (ParamEntry entry : form.listParams()) {
            builder.add(entry.getName(), entry.getValue());
        }
        return new Request.Builder()
                .url(onPreProcessUrl(baseUrl))
                .post(builder.build());
    }
}
