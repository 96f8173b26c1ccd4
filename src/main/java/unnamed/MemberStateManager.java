/*
 * Caches member state per key and publishes each loaded state through a `LiveSubject` per key.
 * `fetchMemberState` starts at most one request per key at a time, tracked in `loadingKeys`. The
 * request and its callbacks both run on the io scheduler. A successful response is stored and
 * emitted to that key's subject. Observers get a subject from `getStateSubject` before or after
 * the fetch, since it is created on demand and reused.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemberStateManager extends BaseViewModel {
    private Map<String, UserMemberState> memberStates = Collections.synchronizedMap(new HashMap<String, UserMemberState>());
    private Map<String, LiveSubject<UserMemberState>> stateSubjects = Collections.synchronizedMap(new HashMap<String, LiveSubject<UserMemberState>>());
    /**
     * Marks keys with a request in flight; presence alone matters.
     */
    private Map<String, Boolean> loadingKeys = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two threads asking for a new key get the same subject.
     */
    public synchronized LiveSubject<UserMemberState> getStateSubject(String key) {
        if (!stateSubjects.containsKey(key)) {
            stateSubjects.put(key, new LiveSubject<>());
        }
        return stateSubjects.get(key);
    }

    public UserMemberState getMemberState(String key) {
        return memberStates.get(key);
    }

    /**
     * Returns at once if the key is already loading, so duplicate calls do not start a second
     * request. The key is cleared in `onApiError` and `onFinish`, so a later call can fetch again.
     */
    public synchronized void fetchMemberState(final String key) {
        if (loadingKeys.containsKey(key)) {
            return;
        }
        loadingKeys.put(key, true);
        RetrofitManager.getInstance().getService(MemberApi.getVersionedPrefix(), MemberApi.class)
                .getMemberState(key)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ApiObserver<BaseRsp<UserMemberState>>() {
                    @Override
                    public void onData(BaseRsp<UserMemberState> result) {
                        // Only code 1 stores and emits. Any other code leaves the old state in
                        // place, and `onFinish` still frees the key.
                        if (result.getCode() == 1) {
                            memberStates.put(key, result.getData());
                            // Emits on the io thread, not the main thread.
                            getStateSubject(key).emit(result.getData());
                            loadingKeys.remove(key);
                        }
                    }

                    @Override
                    public void onApiError(ApiException ex) {
                        super.onApiError(ex);
                        loadingKeys.remove(key);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadingKeys.remove(key);
                    }
                });
    }
}
