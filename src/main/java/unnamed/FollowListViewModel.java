/*
 * Pages through one owner's follow list, with the endpoint path as an overridable hook that
 * FanListViewModel replaces. PagingViewModel calls initialKey first and loadData for each page.
 * Each load builds num, ownerId and an optional score parameter, runs the request asynchronously,
 * and passes the List to the callback through ListObserver. nextKey then takes the last item's
 * score as the next cursor.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;

import java.util.List;

public class FollowListViewModel extends PagingViewModel<FollowItem, Long> {
    /**
     * Sent as ownerId with every page request. It is protected so subclasses constructed through
     * super share it.
     */
    protected final long ownerId;

    protected FollowListViewModel(long ownerId) {
        this.ownerId = ownerId;
    }

    protected void requestFollows(Long lastId, int limit, PageLoadCallback<FollowItem> callback) {
        NetworkCalls.requestAsync(() -> fetchFollows(limit, lastId)).subscribe(new ListObserver(callback));
    }

    private List fetchFollows(int limit, Long lastId) throws Exception {
        RequestParams params = new RequestParams();

        params.addParam("num", limit);
        params.addParam("ownerId", ownerId);
        // A null cursor, from initialKey, omits score and asks for the first page.
        if (lastId != null) {
            params.addParam("score", lastId);
        }

        // getListPath is read on each request, so a subclass override applies to every page.
        List result = NetworkCalls.requestList(WebAppUrlBuilder.buildUrl(getListPath()), params, FollowItem.class);
        return result;
    }

    protected String getListPath() {
        return "/user/follow/list";
    }

    protected Long emptyCursor() {
        return null;
    }

    @Override
    protected Long initialKey() {
        return emptyCursor();
    }

    protected Long computeNextCursor(Long lastPageCursor, List<FollowItem> newItems) {
        // For example, a last FollowItem scoring 1500 gives 1500 as the next cursor. An empty page
        // gives null.
        return CollectionUtils.isNotEmpty(newItems) ? newItems.get(newItems.size() - 1).getScore() : null;
    }

    @Override
    protected void loadData(Long pageCursor, int limit, PageLoadCallback<FollowItem> callback) {
        requestFollows(pageCursor, limit, callback);
    }

    @Override
    protected Long nextKey(Long lastCursor, List<FollowItem> newPageData) {
        return computeNextCursor(lastCursor, newPageData);
    }

    public void refreshIfEmpty() {
        if (getResults() == null || getResults().getValue() == null || CollectionUtils.isEmpty(getResults().getValue().items)) {
            refresh();
        }
    }

    public static class FollowListViewModelFactory implements ViewModelProvider.Factory {

        private final long ownerId;

        public FollowListViewModelFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds the base class, never FanListViewModel, whatever modelClass is.
            return (T) new FollowListViewModel(ownerId);
        }
    }
}
