/*
 * Adds and removes comments for one page and publishes the state of each operation through its own
 * LiveSubject. Each operation posts LoadState2(0) and then runs the network call asynchronously,
 * and an ApiResultObserver posts the result. The constructor's pageId is used for adding. Removal
 * takes the pageId as an argument instead.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.comment.data.CommentRequest;

public class CommentViewModel extends ViewModel {

    private LiveSubject<LoadState2> addResult = new LiveSubject<>();
    private LiveSubject<LoadState2> removeResult = new LiveSubject<>();

    private String pageId;

    public CommentViewModel(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Resetting writes LoadState2(-1) synchronously with setValue, so a new observer does not
     * receive the previous result.
     */
    public LiveData<LoadState2> getAddResult(boolean reset) {
        if (reset) {
            addResult.setValue(new LoadState2(-1));
        }
        return addResult;
    }

    public LiveData<LoadState2> getRemoveResult(boolean reset) {
        if (reset) {
            removeResult.setValue(new LoadState2(-1));
        }
        return removeResult;
    }

    public void addComment(String comment, long targetId, int targetType, long reqId) {
        // A top-level comment is sent with afterCommentId -1, which ends up as the request's
        // referCommentId.
        postComment(comment, targetId, targetType, -1, reqId);
    }

    public void postComment(String comment, long targetId, int targetType, long afterCommentId, long reqId) {
        // The state is posted before the request is scheduled. The request is subscribed on the io
        // scheduler and observed on the Android main thread.
        addResult.postValue(new LoadState2(0));
        NetworkCalls.requestAsync(() -> requestAddComment(reqId, comment, targetId, targetType, afterCommentId))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver(addResult));
    }

    private Comment requestAddComment(long reqId, String comment, long targetId, int targetType, long afterCommentId) throws Exception {
        RequestParams params = new RequestParams();
        // pageId and reqId travel as request parameters. The comment text, target and referred
        // comment go in the JSON body.
        params.addParam("pageId", pageId);
        params.addParam("reqId", reqId);
        CommentRequest request = new CommentRequest();
        request.setComment(comment);
        request.setTargetId(targetId);
        request.setTargetType(targetType);
        request.setReferCommentId(afterCommentId);
        return NetworkCalls.requestTyped(WebAppUrlBuilder.buildUrl("/comment/add"), params, request.writeJson(), Comment.class);
    }

    /**
     * The pageId parameter shadows the field, so the id the caller passes is the one sent rather
     * than the constructor's.
     */
    public void removeComment(long commentId, String pageId, long reqId) {
        removeResult.postValue(new LoadState2(0));
        NetworkCalls.requestAsync(() -> requestRemoveComment(commentId, pageId, reqId)).subscribe(new ApiResultObserver(removeResult));
    }

    private static Boolean requestRemoveComment(long commentId, String pageId, long reqId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("commentId", commentId);
        params.addParam("pageId", pageId);
        params.addParam("reqId", reqId);
        return NetworkCalls.requestTyped(WebAppUrlBuilder.buildUrl("/comment/remove"), params, "{}", Boolean.class);
    }
}
