/*
 * Adapts a list-result observer to a PageLoadCallback, forwarding each delivered list or error to
 * the callback after the parent observer's own handling.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

public class ListSubscriber<T> extends ResultObserver<List<T>> {
    private final PageLoadCallback<T> callback;

    public ListSubscriber(@NonNull PageLoadCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(List<T> list) {
        // The parent handler runs first, then the callback receives the same list.
        super.onNext(list);
        callback.onSuccess(list);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        callback.onError(e);
    }
}
