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
        // Code failures go to onFailed(code, msg), and every other ApiException gets the default
        // handling.
        if (e instanceof ApiFailException) {
            ApiFailException ex = (ApiFailException) e;
            onFailed(ex.getCode(), ex.getMsg());
        } else {
            super.onFailed(e);
        }
    }

    public void onFailed(int code, String msg) {
        // The cast means the callback must be a CodeCallback or null. Any other ApiCallback throws
        // ClassCastException here.
        CodeCallback<Result> cb = (CodeCallback<Result>) getCallback();
        if (cb != null) {
            cb.onCodeError(code, msg);
        }
    }
}
