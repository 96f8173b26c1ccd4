/*
 * Deletes or reports a post through network calls and publishes delete progress as LoadState2
 * values on a LiveSubject. delete builds the request parameters, emits a starting state, runs the
 * remove call asynchronously and hands the result, together with the post, to ApiResultObserver.
 * reportPost sends a report request whose result goes to a ResultObserver, and it records the
 * reason for tracking.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.post.data.Post;

public class DeletePostViewModel extends BaseViewModel {
    private LiveSubject<LoadState2> resultLiveData;

    private String pageId;

    public DeletePostViewModel(String pageId) {
        resultLiveData = new LiveSubject<>();
        this.pageId = pageId;
    }

    /**
     * When init is true, a state with code -1 is emitted before the stream is returned, so callers
     * can reset it before they observe it.
     */
    public LiveData<LoadState2> getDeleteStatus(boolean init) {
        if (init) {
            resultLiveData.emit(new LoadState2(-1));
        }
        return resultLiveData;
    }

    public void delete(Post post) {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("postId", post.getId());
        // Posts without extend info send -1 as the reqId. The pageId parameter is added only when
        // it is non-empty.
        requestParams.addParam("reqId", post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L);
        if (!StringUtils.isEmpty(pageId)) {
            requestParams.addParam("pageId", pageId);
        }
        // The state with code 0 is emitted before the async request starts, so observers see it
        // before any result.
        resultLiveData.emit(new LoadState2(0));
        NetworkCalls.requestAsync(() -> {
            return removePost(requestParams);
        }).subscribe(new ApiResultObserver(resultLiveData, post));
        Statistics2.logEventWithId(30040505L);
    }

    private static Boolean removePost(RequestParams requestParams) throws Exception {
        String apiUrl = WebAppUrlBuilder.buildUrl("/post/remove");
        return NetworkCalls.requestTyped(apiUrl, requestParams, "{}", Boolean.class);
    }

    public void reportPost(Post post, int reason) {
        NetworkCalls.requestAsync(() -> {
            return requestReport(post, reason);
        }).subscribe(new ResultObserver());
        MomentViews.trackReportState(reason);
    }

    private static Boolean requestReport(Post post, int reason) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("postId", post.getId());
        requestParams.addParam("reason", reason);
        String apiUrl = WebAppUrlBuilder.buildUrl("/post/report");
        return NetworkCalls.requestTyped(apiUrl, requestParams, "{}", boolean.class);
    }

}
