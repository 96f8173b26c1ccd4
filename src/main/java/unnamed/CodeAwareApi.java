package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Api whose ApiFailException failures are reported as a code and message through a CodeCallback.
 */
public abstract class CodeAwareApi<Form extends ParamsProvider, Result> extends AbstractApi<Form, Result> {

    public CodeAwareApi(String baseUrl, Form form) {
        this(baseUrl, form, null);
    }

    public CodeAwareApi(String baseUrl, Form form, ApiCallback<Result> callback) {
        super(baseUrl, form, callback);
    }

    @Override
    public Result decodeResponse(String responseBody) throws DecodeResponseException {
        return super.decodeResponse(responseBody);
    }

    @Override
    public void onFailed(ApiException e) {
        // Code failures go to onFailed(code, msg) when the callback is a CodeCallback or null, and
        // every other ApiException gets the default handling.
        if (e instanceof ApiFailException
                && (getCallback() == null || getCallback() instanceof CodeCallback)) {
            ApiFailException ex = (ApiFailException) e;
            onFailed(ex.getCode(), ex.getMsg());
        } else {
            super.onFailed(e);
        }
    }

    public void onFailed(int code, String msg) {
        // Only a CodeCallback receives the code and message here.
        if (getCallback() instanceof CodeCallback) {
            CodeCallback<Result> cb = (CodeCallback<Result>) getCallback();
            cb.onCodeError(code, msg);
        }
    }
}
