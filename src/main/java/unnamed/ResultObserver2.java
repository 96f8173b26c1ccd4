/*
 * Observer that publishes each outcome to a LiveSubject as a Result, after the parent
 * ResultObserver has handled it. An item equal to Boolean false posts code 2 and any other item
 * posts code 1; the data is the fixed value if one was given, otherwise the item. An error posts
 * code 2 with the ApiFailException message, if there is one, and the throwable as data.
 */
package unnamed;

import com.vallenix.android.network.api2.exception.ApiFailException;

public class ResultObserver2<T> extends ResultObserver<T> {
    
    private final LiveSubject<Result> subject;
    private final Object data;
    
    public ResultObserver2(LiveSubject<Result> subject) {
        this(subject, null);
    }
    
    public ResultObserver2(LiveSubject<Result> subject, Object data) {
        this.subject = subject;
        this.data = data;
    }
    
    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (t instanceof Boolean && Boolean.FALSE.equals(t)) {
            subject.postValue(new Result(2, null, data != null ? data : t));
        } else {
            subject.postValue(new Result(1, null, data != null ? data : t));
        }
    }
    
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        String msg = e instanceof ApiFailException ? ((ApiFailException) e).getMsg() : null;
        subject.postValue(new Result(2, msg, e));
    }
}
