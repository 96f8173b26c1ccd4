/*
 * Follows or unfollows a column and reports progress through a single shared LiveSubject of
 * LoadState2. Observers may reset it to LoadState2(-1) before use. Each request posts
 * LoadState2(0) and then the outcome of the POST, tagged with the column id.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class ColumnInterestViewModel extends ViewModel {

    private LiveSubject<LoadState2> interestResult = new LiveSubject<>();

    public LiveSubject<LoadState2> getInterestResult(boolean reset) {
        if (reset) {
            interestResult.setValue(new LoadState2(-1));
        }
        return interestResult;
    }

    public void updateInterest(long columnId, boolean isInterest) {
        // The flag is the current state, so true sends the remove path and false sends the add
        // path, which toggles it.
        if (isInterest) {
            postInterest(columnId, interestResult, "/column/interest/remove");
        } else {
            postInterest(columnId, interestResult, "/column/interest/add");
        }
    }

    private void postInterest(long columnId, LiveSubject<LoadState2> subject, String path) {
        RequestParams params = new RequestParams();
        params.addParam("id", columnId);
        request(columnId, subject, params, path);
    }

    private void request(Object tag, LiveSubject<LoadState2> subject, RequestParams params, String api) {
        // postValue is used so the update works from any thread. The state is posted before the
        // async request so observers see it first.
        subject.postValue(new LoadState2(0));
        NetworkCalls.requestAsync(() -> postRequest(api, params)).subscribe(new ApiResultObserver(subject, tag));
    }

    private static Boolean postRequest(String api, RequestParams params) throws Exception {
        return NetworkCalls.requestTyped(WebAppUrlBuilder.buildUrl(api), params, "{}", Boolean.class);
    }
}
