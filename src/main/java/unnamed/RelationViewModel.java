/*
 * Holds one follow-state stream and sends follow or unfollow requests that report progress into
 * it. A request first posts state 0, then runs asynchronously, and ApiResultObserver receives both
 * the stream and the target relation. getRelationState(true) resets the stream to -1 so that a new
 * observer starts from a neutral value.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.user.data.UserRelation;

public class RelationViewModel extends ViewModel {
    private LiveSubject<LoadState2> relationState;

    public RelationViewModel() {
        relationState = new LiveSubject<>();
    }


    public LiveSubject<LoadState2> getRelationState(boolean reset) {
        if (reset) {
            // The reset value is -1. UserRelationFollowHelper ignores -1 and 0 and acts only on 1
            // (loaded) and 2 (error).
            relationState.setValue(new LoadState2(-1));
        }
        return relationState;
    }

    public void toggleFollow(UserRelation relation) {
        // The current isFollow value picks the endpoint: a followed relation goes to unfollow,
        // anything else to follow.
        if (relation.isFollow()) {
            sendFollowRequest(relation, relationState, "/user/unfollow");
        } else {
            sendFollowRequest(relation, relationState, "/user/follow");
        }
    }

    private void sendFollowRequest(UserRelation relation, LiveSubject<LoadState2> state, String path) {
        RequestParams params = new RequestParams();
        params.addParam("ownerId", relation.getTargetId());
        execute(relation, state, params, path);
    }

    private void execute(Object entity, LiveSubject<LoadState2> state, RequestParams params, String path) {
        // State 0 is posted before the request starts, so observers see the in-progress code
        // first.
        state.postValue(new LoadState2(0));
        NetworkCalls.requestAsync(() -> postRequest(path, params)).subscribe(new ApiResultObserver(state, entity));
    }

    private static Boolean postRequest(String path, RequestParams params) throws Exception {
        return NetworkCalls.requestTyped(
                WebAppUrlBuilder.buildUrl(path),
                params, "{}", Boolean.class);
    }
}
