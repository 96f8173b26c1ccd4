/*
 * Pages favorites from the server with a score cursor, limited to type codes 1, 3 and 5.
 * PagingViewModel asks initialKey for the first page and calls loadData for each page. Each
 * request runs through requestAsync, ListObserver feeds the result to the callback, and nextKey
 * takes the last Favorite's score as the next cursor. Unlike the follow and column lists, it sends
 * no owner id.
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.favorite.Favorite;

import java.util.List;
import java.util.Locale;

/**
 * 收藏列表ViewModel。
 * <p>
 * 支持上拉加载更多数据。
 */

public class FavoriteListViewModel extends PagingViewModel<Favorite, Long> {

    protected void requestFavorites(Long lastId, int limit, PageLoadCallback<Favorite> callback) {
        NetworkCalls.requestAsync(() -> fetchFavorites(limit, lastId)).subscribe(new ListObserver(callback));
    }

    private static List fetchFavorites(int limit, Long lastId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("num", limit);
        // These are the type codes the request asks for. UserFavoritesAdapter renders 1 as an
        // article, 3 as a post and 5 as a question.
        int[] typeList = {1, 3, 5};
        params.addParam("typeList", String.format(Locale.getDefault(), "[%s]", StringUtils2.join(typeList, ',')));
        // Only a null cursor omits the score here; unlike ColumnListViewModel, there is no
        // Long.MIN_VALUE case.
        if (lastId != null) {
            params.addParam("score", lastId);
        }

        List result = NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/explore/favorite/list"), params, Favorite.class);
        return result;
    }

    protected Long emptyCursor() {
        return null;
    }

    @Override
    protected Long initialKey() {
        return emptyCursor();
    }

    protected Long computeNextCursor(Long lastPageCursor, List<Favorite> newItems) {
        // For example, a page scoring 90, 75, 60 gives 60 as the next cursor. An empty or null
        // page gives null.
        return CollectionUtils.isEmpty(newItems) ? null : newItems.get(newItems.size() - 1).getScore();
    }

    @Override
    protected void loadData(Long pageCursor, int limit, PageLoadCallback<Favorite> callback) {
        requestFavorites(pageCursor, limit, callback);
    }

    @Override
    protected Long nextKey(Long lastCursor, List<Favorite> newPageData) {
        return computeNextCursor(lastCursor, newPageData);
    }

    public void refreshIfEmpty() {
        // Refreshes only when nothing has been loaded: no results holder, no value, or no items.
        if (getResults() == null ||
                getResults().getValue() == null ||
                CollectionUtils.isEmpty(getResults().getValue().items)) {
            refresh();
        }
    }
}
