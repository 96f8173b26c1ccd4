/*
 * Base callback whose hooks do nothing and whose onHttpError returns false, leaving onCodeError to
 * subclasses. CodeAwareApi passes api failures that carry a code and message to onCodeError.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

public abstract class CodeCallback<Result> implements ApiCallback<Result> {

    @Override
    public void onStart() {
    }

    public abstract void onCodeError(int code, String msg);

    @Override
    public void onApiError(ApiException e) {

    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public boolean onHttpError(HttpStatusException e) {
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onComplete() {

    }
}
