/*
 * Passes a URL and a form, and optionally a result callback, straight to AbstractApi, with the
 * form bound to a ParamsProvider type.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;

public abstract class BaseFormApi<Form extends ParamsProvider, Result> extends AbstractApi<Form, Result> {
    protected BaseFormApi(String url, Form form) {
        super(url, form);
    }

    protected BaseFormApi(String url, Form form, ApiCallback<Result> apiCallback) {
        super(url, form, apiCallback);
    }
}
