/*
 * Keeps the request builder that AbstractApi creates but switches its HTTP method to DELETE;
 * decoding is left to subclasses.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

import okhttp3.Request;

public abstract class DeleteApi<FORM extends ParamsProvider, RESULT> extends AbstractApi<FORM, RESULT> {
    protected DeleteApi(String url, FORM form) {
        super(url, form);
    }

    @Override
    public Request.Builder onCreateRequest() {
        return super.onCreateRequest().delete();
    }
}
