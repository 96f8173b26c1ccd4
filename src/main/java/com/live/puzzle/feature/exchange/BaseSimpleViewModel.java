/*
 * Holds one lazily loaded value for a screen. Subclasses supply the Observable; each emission goes
 * into the data subject and each error into the error subject. getData starts the first load, and
 * refresh subscribes again.
 */
package com.live.puzzle.feature.exchange;

import io.reactivex.Observable;
import unnamed.BaseViewModel;
import unnamed.LiveSubject;
import unnamed.ResultObserver;

public abstract class BaseSimpleViewModel<T> extends BaseViewModel {

    private LiveSubject<T> liveData = new LiveSubject<>();
    private LiveSubject<Throwable> errorData = new LiveSubject<>();

    /**
     * 子类实现添加页面对应的Observable
     */
    public abstract Observable<T> getObservable();

    public LiveSubject<T> getData() {
        // The check is on the stored value, so each call subscribes anew until the first emission
        // arrives.
        if (liveData.getValue() == null) {
            loadData();
        }
        return liveData;
    }

    public LiveSubject<Throwable> getError() {
        return errorData;
    }

    public void refresh() {
        loadData();
    }

    private void loadData() {
        getObservable().subscribe(new ResultObserver<T>() {
            @Override
            public void onNext(T t) {
                super.onNext(t);
                liveData.setValue(t);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                errorData.setValue(throwable);
            }
        });
    }
}
