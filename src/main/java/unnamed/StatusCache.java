/*
 * ViewModel that loads one Boolean flag for the set path and republishes it. load posts the cached
 * value when there is one, does nothing while a request is in flight, and otherwise subscribes to
 * the privilege call. Only a response with code 1 fills the cache and posts; any other code, or an
 * error, just clears the in-flight marker, so a later load retries. Because the default manager is
 * IO_MAIN, the callbacks run on the main thread. onCleared disposes an unfinished request.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.disposables.Disposable;
import com.vallenix.android.retrofit.data.BaseRsp;

public class StatusCache extends ViewModel {
    
    private String path;
    private LiveSubject<Boolean> result = new LiveSubject<Boolean>();
    private Boolean cachedValue;
    private Disposable disposable;
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public LiveSubject<Boolean> getResult() {
        return result;
    }
    
    public Boolean getCachedValue() {
        return cachedValue;
    }
    
    public synchronized void load() {
        if (cachedValue != null) {
            result.postValue(cachedValue);
            return;
        }
        if (disposable != null) {
            return;
        }
        disposable = RetrofitManager.getInstance()
                .getService(PrivilegeApi.getApiPrefix(), PrivilegeApi.class)
                .isSpecialTikuUser(path)
                .subscribe((BaseRsp<Boolean> rsp) -> {
                    // Cleared first, so every outcome, including a code other than 1, allows a
                    // retry.
                    disposable = null;
                    if (rsp.getCode() != 1) {
                        return;
                    }
                    // Null data in a code-1 response leaves cachedValue null, so the next load
                    // fetches again.
                    cachedValue = rsp.getData();
                    result.postValue(cachedValue);
                }, throwable -> {
                    throwable.printStackTrace();
                    disposable = null;
                });
    }
    
    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onCleared();
    }
    
}
