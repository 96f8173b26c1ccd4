/*
 * Contract for a synchronous call made with a page, which can fail or be aborted, and for
 * cancelling it.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

public interface SyncCallable<R> {

    public R syncCall(LifecyclePage page) throws ApiException, RequestAbortedException;

    public boolean cancel();

}
