/*
 * Sends like, unlike, favorite and unfavorite actions to the server and reports progress through
 * two LiveSubject streams, one for likes and one for favorites. like and favorite choose the path,
 * postAction builds the parameters, and requestAction emits a loading state before running the
 * request asynchronously.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import androidx.lifecycle.LiveData;

public class ExploreActionViewModel extends BaseViewModel {
    private LiveSubject<LoadState2> likeState = new LiveSubject<>();
    private LiveSubject<LoadState2> favoriteState = new LiveSubject<>();

    /**
     * When isClean is true, the subject first receives a state of -1, so the previously emitted
     * value is replaced before the subject is returned.
     */
    public LiveData<LoadState2> getLikeState(boolean isClean) {
        if (isClean) {
            likeState.emit(new LoadState2(-1));
        }
        return likeState;
    }

    public LiveData<LoadState2> getFavoriteState(boolean isClean) {
        if (isClean) {
            favoriteState.emit(new LoadState2(-1));
        }
        return favoriteState;
    }

    public void like(boolean isCancel, long targetId, int targetType, long requestId, String pageId) {
        postAction(targetId, targetType, requestId, pageId, likeState,
                isCancel ?  "/explore/unlike" : "/explore/like");
    }

    public void favorite(boolean isCancel, long targetId, int targetType, long requestId, String pageId) {
        postAction(targetId, targetType, requestId, pageId, favoriteState,
                isCancel ? "/explore/unfavorite" : "/explore/favorite");
    }

    private void postAction(long targetId, int targetType, long requestId, String pageId, LiveSubject<LoadState2> liveSubject, String actionPath) {
        ApiParams params = new ApiParams();
        params.addParam("targetId", targetId);
        params.addParam("targetType", targetType);
        params.addParam("reqId", requestId);
        // pageId is sent only when it is neither null nor empty.
        if (!StringUtils.isEmpty((CharSequence) pageId)) {
            params.addParam("pageId", pageId);
        }
        requestAction(liveSubject, params, actionPath);
    }

    private void requestAction(LiveSubject<LoadState2> liveSubject, ApiParams params, String url) {
        // State 0 is emitted synchronously before the request starts. ApiResultObserver is given
        // the same subject and receives the outcome of the call.
        liveSubject.emit(new LoadState2(0));
        NetworkCalls.requestAsync(() -> fetchResponse(url, params))
                .subscribe(new ApiResultObserver(liveSubject));
    }

    private static String fetchResponse(String url, ApiParams apiParams) throws Exception {
        // WebAppUrlBuilder turns the relative action path into a full URL, and the response is
        // requested as a String.
        String urltext = WebAppUrlBuilder.buildUrl(url);
        return NetworkCalls.requestTyped(urltext, apiParams, "{}", String.class);
    }
}
