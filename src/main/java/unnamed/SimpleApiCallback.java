/*
 * Callback whose hooks are all empty and whose onHttpError returns false, so a subclass overrides
 * only the events it needs. Unlike CodeCallback, it implements onPartialResult and has no
 * onCodeError.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

public class SimpleApiCallback<Result> implements ApiCallback<Result> {

    @Override
    public void onStart() {

    }

    @Override
    public void onApiError(ApiException e) {

    }

    @Override
    public boolean onHttpError(HttpStatusException e) {
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPartialResult(Result result) {

    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public void onComplete() {

    }
}
