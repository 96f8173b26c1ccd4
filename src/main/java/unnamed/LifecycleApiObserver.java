/*
 * Rx Observer that ties a subscription to an optional LifecycleOwner and maps the observer
 * callbacks onto four abstract hooks. When an owner is given, a lifecycle observer disposes the
 * stored Disposable on any state change once the owner is DESTROYED. onSubscribe disposes at once,
 * skipping onSubscribed, if the owner is already destroyed. Each item goes to onData and then
 * onFinish, and an error is wrapped in an ApiException for onApiError before onFinish. onComplete
 * does nothing, so onFinish runs once per item or error rather than on completion.
 */
package unnamed;

import io.reactivex.Observer;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.retrofit.exception.ApiException;

public abstract class LifecycleApiObserver<T> implements Observer<T> {
    
    private LifecycleOwner owner;
    private Disposable disposable;
    
    public static boolean isDestroyed(LifecycleApiObserver observer) {
        return observer.isOwnerDestroyed();
    }
    
    public static void disposeOnDestroy(LifecycleApiObserver observer) {
        observer.disposeSubscription();
    }
    
    public LifecycleApiObserver(LifecycleOwner owner) {
        this.owner = owner;
        // A null owner, or one without a lifecycle, leaves the observer unbound; isOwnerDestroyed
        // then always reports false.
        if (this.owner == null || this.owner.getLifecycle() == null) {
            return;
        }
        this.owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (isDestroyed(LifecycleApiObserver.this)) {
                    disposeOnDestroy(LifecycleApiObserver.this);
                }
            }
        });
    }
    
    @Override
    public void onSubscribe(Disposable disposable) {
        // Stored before the destroyed check so disposeSubscription has a Disposable to act on.
        this.disposable = disposable;
        if (isOwnerDestroyed()) {
            disposeSubscription();
            return;
        }
        onSubscribed(disposable);
    }
    
    @Override
    public void onNext(T t) {
        onData(t);
        onFinish();
    }
    
    @Override
    public void onError(Throwable e) {
        onApiError(new ApiException(e));
        onFinish();
    }
    
    private boolean isOwnerDestroyed() {
        return owner != null
                && owner.getLifecycle() != null
                && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }
    
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    
    public abstract void onFinish();
    
    public abstract void onApiError(ApiException exception);
    
    public abstract void onSubscribed(Disposable disposable);
    
    public abstract void onData(T t);
    
    @Override
    public void onComplete() {
    }
    
}
