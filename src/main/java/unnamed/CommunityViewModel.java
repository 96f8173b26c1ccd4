/*
 * Loads the current community once and caches it, exposing it both synchronously through
 * getCommunity and as LiveData. join first reads the cached community, then calls the
 * community-join and IM-group-join endpoints for whichever memberships are missing. When either
 * call is made, a forced reload is started. The join outcome is reported through joinResult via
 * ApiResultObserver.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.moment.community.CommunityInfo;

public class CommunityViewModel extends ViewModel {

    private CommunityInfo community;
    private LiveSubject<CommunityInfo> communityResult = new LiveSubject<>();
    private LiveSubject<LoadState2> joinResult = new LiveSubject<>();

    public CommunityViewModel() {
        // Loading starts as soon as the view model is created, so getCommunity may already have a
        // value.
        fetchCommunity(false);
    }

    public CommunityInfo getCommunity() {
        // Because loading is asynchronous, this can still return null right after a fetch starts.
        // Callers must handle null or observe getCommunityResult.
        if (communityResult.getValue() == null) {
            fetchCommunity(false);
        }
        return communityResult.getValue();
    }

    public LiveSubject<CommunityInfo> getCommunityResult() {
        return communityResult;
    }

    public LiveSubject<LoadState2> getJoinResult() {
        return joinResult;
    }

    private CommunityInfo fetchCommunity(boolean forceUpdate) {
        // A request is sent only when nothing is cached or forceUpdate is true. The return value
        // is the cached community at call time, not the newly fetched one.
        if (community == null || forceUpdate) {
            NetworkCalls.requestAsync(CommunityInfoLoader::fetchCommunityInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver() {

                        @Override
                        public void onNext(Object o) {
                            handleCommunity((CommunityInfo) o);
                        }

                        public void handleCommunity(CommunityInfo info) {
                            super.onNext(info);
                            community = info;
                            communityResult.postValue(info);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure posts null, and a later getCommunity call will then trigger
                            // another fetch.
                            communityResult.postValue(null);
                        }
                    });
        }
        return community;
    }

    public void join() {
        joinResult.postValue(new LoadState2(0));
        NetworkCalls.requestAsync(() -> requestJoin()).subscribe(new ApiResultObserver(joinResult));
    }

    /**
     * 加入社区和IM群组，有变化时刷新community信息
     */
    private CommunityInfo requestJoin() throws Exception {
        boolean updateCommunity = false;
        RequestParams params = new RequestParams();
        // community must already be loaded before join is called, otherwise this dereference
        // throws NullPointerException.
        params.addParam("communityId", community.getId());
        if (!community.isHasJoinCommunity()) {
            updateCommunity = true;
            CommunityInfo info = NetworkCalls.requestTyped(WebAppUrlBuilder.buildUrl("/community/join"), params, "{}", CommunityInfo.class);
            // The join response's data is copied into the cached object, so getCommunity sees it
            // before the reload finishes.
            community.copy(info);
        }
        if (!community.isHasJoinIMGroup()) {
            updateCommunity = true;
            NetworkCalls.requestTyped(WebAppUrlBuilder.buildUrl("/imgroup/join"), params, "{}", String.class);
        }
        // fetchCommunity(true) returns immediately with the current object, so the value returned
        // here is the updated cache, and the reload's result arrives later through
        // communityResult.
        if (updateCommunity) {
            community = fetchCommunity(true);
        }
        return community;
    }
}
