/*
 * Adds default failure handling to LifecycleApiObserver through the listener of the default
 * RetrofitManager. After each item has passed through onData and onFinish, the item is checked: a
 * failed BaseRsp may show its message, and a raw Retrofit response with any status other than 200
 * is reported as an API error. Errors are then sorted by their cause: a socket timeout refreshes
 * the session, an HttpException goes to HTTP status handling, and anything else clears the
 * session.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import io.reactivex.disposables.Disposable;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiObserver<T> extends LifecycleApiObserver<T> {
    
    public ApiObserver(LifecycleOwner owner) {
        super(owner);
    }
    
    public ApiObserver() {
        // A null owner leaves the parent unbound to any lifecycle, so the subscription is never
        // disposed on destroy.
        this(null);
    }
    
    @Override
    public void onFinish() {
        
    }
    
    @Override
    public void onApiError(ApiException exception) {
        handleError(exception);
    }
    
    @Override
    public void onSubscribed(Disposable disposable) {
        
    }
    
    @Override
    public void onNext(T t) {
        super.onNext(t);
        checkResult(t);
    }
    
    private void checkResult(T t) {
        if (t instanceof BaseRsp) {
            BaseRsp rsp = (BaseRsp) t;
            if (!rsp.isSuccess() && shouldShowMessage(rsp.getCode())) {
                RetrofitManager.getInstance().getListener().showMessage(rsp.getMsg());
            }
            return;
        }
        if (t instanceof Response<?>) {
            int code = ((Response<?>) t).code();
            if (code != 200) {
                onApiError(new ApiException("Error http code:" + code));
                // For 401 the listener also receives an HttpStatusException, built with an empty
                // url.
                if (code == 401) {
                    RetrofitManager.getInstance().getListener().handleHttpError(new HttpStatusException("", code));
                }
            }
        }
    }
    
    /**
     * Defaults to false, so a failed BaseRsp shows no message unless a subclass opts in for its
     * codes.
     */
    public boolean shouldShowMessage(int code) {
        return false;
    }
    
    protected void handleError(Throwable e) {
        if (e.getCause() instanceof SocketTimeoutException) {
            RetrofitManager.getInstance().getListener().refreshSession();
        } else if (e.getCause() instanceof HttpException) {
            HttpException cause = (HttpException) e.getCause();
            // The url comes from the raw OkHttp request behind the failed response; the boolean
            // that handleHttpError returns is not used here.
            handleHttpError(cause.response().raw().request().url().toString(), cause.code());
        } else {
            RetrofitManager.getInstance().getListener().clearSession();
        }
    }
    
    private boolean handleHttpError(String url, int code) {
        // A 504 while the listener reports debug mode clears the session instead of being passed
        // on as an HTTP status error.
        if (code == 504 && RetrofitManager.getInstance().getListener().isDebugMode()) {
            RetrofitManager.getInstance().getListener().clearSession();
            return true;
        }
        return RetrofitManager.getInstance().getListener().handleHttpError(new HttpStatusException(url, code));
    }
    
}
