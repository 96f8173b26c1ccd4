package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer for one request: subclasses override onNext/onError and call super first. The base
 * only logs errors; it shows nothing to the user.
 */
public class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(this, e);
    }

    @Override
    public void onComplete() {
    }
}
