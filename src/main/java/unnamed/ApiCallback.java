/*
 * Callback contract for one api call, with start and finish hooks, api and HTTP error hooks, and
 * partial, full and completion result hooks.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

public interface ApiCallback<Result> {
    void onStart();

    void onApiError(ApiException e);

    boolean onHttpError(HttpStatusException e);

    void onFinish();

    void onPartialResult(Result result);

    void onResult(Result result);

    void onComplete();
}
