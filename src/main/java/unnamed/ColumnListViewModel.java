/*
 * Pages through one owner's column list from the server using a score cursor. PagingViewModel asks
 * initialKey for the first page and calls loadData for each page. loadData issues an async request
 * whose List result reaches the page callback through ListObserver, and nextKey takes the score of
 * the last Column received as the next cursor. Because the constructor is private, instances come
 * only from the nested factory.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.moment.article.model.Column;

import java.util.List;

public class ColumnListViewModel extends PagingViewModel<Column, Long> {

    private final long ownerId;

    private ColumnListViewModel(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Runs fetchColumns through requestAsync, and the outcome reaches the paging callback through
     * ListObserver.
     */
    protected void requestColumns(Long lastId, int limit, PageLoadCallback<Column> callback) {
        NetworkCalls.requestAsync(() -> fetchColumns(limit, lastId)).subscribe(new ListObserver(callback));
    }

    private List fetchColumns(int limit, Long lastId) throws Exception {
        RequestParams params = new RequestParams();

        params.addParam("num", limit);
        params.addParam("ownerId", ownerId);
        // A null or Long.MIN_VALUE cursor sends no score, so the request asks for the first page.
        // Any other value asks for the items after that score.
        if(lastId != null && lastId != Long.MIN_VALUE){
            params.addParam("score", lastId);
        }

        List result = NetworkCalls.requestList(ArticleUrls2.buildUrl("/column/interest/list"), params, Column.class);
        return result;
    }

    protected Long emptyCursor() {
        return null;
    }

    @Override
    protected Long initialKey() {
        return emptyCursor();
    }

    /**
     * For example, a page whose last Column scores 4200 yields a cursor of 4200. An empty or null
     * page yields null.
     */
    protected Long computeNextCursor(Long lastPageCursor, List<Column> newItems) {
        return CollectionUtils.isNotEmpty(newItems) ? newItems.get(newItems.size() - 1).getScore() : null;
    }

    @Override
    protected void loadData(Long pageCursor, int limit, PageLoadCallback<Column> callback) {
        requestColumns(pageCursor, limit, callback);
    }

    @Override
    protected Long nextKey(Long lastCursor, List<Column> newPageData) {
        return computeNextCursor(lastCursor, newPageData);
    }

    public void refreshIfEmpty() {
        // Refreshes when there is no results holder, no value yet, or an empty item list. A list
        // that already has rows is left as it is.
        if (getResults() == null || getResults().getValue() == null || CollectionUtils.isEmpty(getResults().getValue().items)) {
            refresh();
        }
    }

    public static class ColumnListViewModelFactory implements ViewModelProvider.Factory {

        private final long ownerId;

        public ColumnListViewModelFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a ColumnListViewModel, so this factory must
            // only be asked for that class.
            return (T) new ColumnListViewModel(ownerId);
        }
    }
}
