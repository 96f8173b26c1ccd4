/*
 * Builds a POST whose url-encoded form body holds every form parameter in listed order, and by
 * default adds an ObjectResponseDecoder during construction. A subclass returns false from
 * useDefaultInterceptor to skip the decoder, but that override runs from the constructor, before
 * subclass fields are set.
 */
package unnamed;

import okhttp3.FormBody;
import okhttp3.Request;

public abstract class DefaultFormApi<Form extends ParamsProvider, Result> extends CodeAwareApi<Form, Result> {

    public DefaultFormApi(String baseUrl, Form form) {
        this(baseUrl, form, null);
    }

    public DefaultFormApi(String baseUrl, Form form, ApiCallback<Result> callback) {
        super(baseUrl, form, callback);
        if (useDefaultInterceptor()) {
            addInterceptor(new ObjectResponseDecoder<Result>());
        }
    }

    protected boolean useDefaultInterceptor() {
        return true;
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
