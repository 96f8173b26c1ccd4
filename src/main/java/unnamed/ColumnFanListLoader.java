/*
 * Pages through the fans of one column, identified by sourceId, keyed by the score of the last fan
 * received. A null key means no score is sent. The nested factory lets a ViewModelProvider create
 * the loader with its sourceId. Subclasses can override apiPath to reuse the same paging for
 * another endpoint.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;

import java.util.List;

public class ColumnFanListLoader extends PagingViewModel<FollowItem, Long> {

    protected final int sourceId;

    protected ColumnFanListLoader(int sourceId) {
        this.sourceId = sourceId;
    }

    protected void loadPage(Long key, int num, PageLoadCallback<FollowItem> callback) {
        NetworkCalls.requestAsync(() -> fetchFans(num, key)).subscribe(new ListObserver(callback));
    }

    private List<FollowItem> fetchFans(int num, Long score) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("num", num);
        params.addParam("sourceId", sourceId);
        // A null score, which is the initial key or follows an empty page, sends only num and
        // sourceId.
        if (score != null) {
            params.addParam("score", score.longValue());
        }
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl(apiPath()), params, FollowItem.class);
    }

    protected Long nextScore(Long score, List<FollowItem> items) {
        // Taken from the last item of the page. An empty page returns null, so the next request
        // starts over without a score.
        return CollectionUtils.isNotEmpty(items) ? items.get(items.size() - 1).getScore() : null;
    }

    protected String apiPath() {
        return "/column/fan/list";
    }

    /**
     * Triggers refresh only when there is no result object, no value, or an empty item list, so
     * data that has already loaded is not reloaded.
     */
    public void refreshIfEmpty() {
        if (getResults() == null
                || getResults().getValue() == null
                || CollectionUtils.isEmpty(getResults().getValue().items)){
            refresh();
        }
    }

    @Override
    protected Long initialKey() {
        return initialScore();
    }

    protected Long initialScore() {
        return null;
    }

    @Override
    protected Long nextKey(Long key, List<FollowItem> items) {
        return nextScore(key, items);
    }

    @Override
    protected void loadData(Long key, int num, PageLoadCallback<FollowItem> callback) {
        loadPage(key, num, callback);
    }

    public static class ColumnFanListLoaderFactory implements ViewModelProvider.Factory {

        private final int sourceId;
        public ColumnFanListLoaderFactory(int sourceId) {
            this.sourceId = sourceId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Every requested modelClass receives a ColumnFanListLoader built with the stored
            // sourceId.
            return (T) new ColumnFanListLoader(sourceId);
        }
    }
}
