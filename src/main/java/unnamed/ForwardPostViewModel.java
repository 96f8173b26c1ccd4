/*
 * Forwards a post by sending the request, converted to parameters, to the forward endpoint, and
 * publishes the returned Post through postResult.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.forward.ForwardPostRequest;
import com.vallenix.android.moment.post.data.Post;

public class ForwardPostViewModel extends ViewModel {

    private LiveSubject<LoadState2> postResult = new LiveSubject<>();

    public LiveData<LoadState2> getPostResult() {
        return postResult;
    }

    private static Post requestForward(ForwardPostRequest request) throws Exception {
        return NetworkCalls.requestObject(WebAppUrlBuilder.buildUrl("/post/forward"), JsonUtils.toParams(request), Post.class);
    }

    public void forwardPost(ForwardPostRequest request) {
        // No state is posted before the call. The only update to postResult comes from
        // ApiResultObserver once the request completes or fails.
        NetworkCalls.requestAsync(() -> requestForward(request)).subscribe(new ApiResultObserver(postResult));
    }
}
