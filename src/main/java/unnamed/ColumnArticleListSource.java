/*
 * Paging view model for one column's article list. The first page is requested without a score.
 * Each next cursor is the score of the last article received, and an empty page gives a null
 * cursor. Requests run through NetworkCalls.requestAsync and report to the paging callback through
 * ListObserver.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

import com.vallenix.android.moment.article.model.Article;

import java.util.List;

public class ColumnArticleListSource extends PagingViewModel {
    protected final int sourceId;

    protected ColumnArticleListSource(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    protected void loadData(Object cursor, int pageSize, PageLoadCallback callback) {
        this.loadArticles((Long) cursor, pageSize, callback);
    }

    protected void loadArticles(Long cursor, int pageSize, PageLoadCallback<Article> callback) {
        NetworkCalls.requestAsync(() -> fetchArticles(pageSize, cursor))
                .subscribe(new ListObserver(callback));
    }

    /**
     * sourceId and num are sent on every page, and score only when a cursor exists, e.g. the page
     * after an article scored 9876 sends score=9876.
     */
    private List fetchArticles(int pageSize, Long cursor) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("sourceId", this.sourceId);
        params.addParam("num", pageSize);
        if (cursor != null) {
            params.addParam("score", cursor.longValue());
        }
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl(this.getArticleListPath()), params, Article.class);
    }

    /**
     * The overridable path and initial cursor let subclasses reuse the same paging against another
     * endpoint.
     */
    protected String getArticleListPath() {
        return "/column/article/list";
    }

    protected Long computeNextCursor(Long cursor, List<Article> list) {
        return CollectionUtils.isNotEmpty(list) ? list.get(list.size() - 1).getScore() : null;
    }

    public void refreshIfEmpty() {
        // Refreshes when there is no results holder, no value yet, or a result whose item list is
        // empty.
        if (this.getResults() == null || this.getResults().getValue() == null || CollectionUtils.isEmpty(((PageResult) this.getResults().getValue()).items)) {
            this.refresh();
        }
    }

    @Override
    protected Object initialKey() {
        return this.getInitialCursor();
    }

    @Override
    protected Object nextKey(Object cursor, List list) {
        return this.computeNextCursor((Long) cursor, list);
    }

    protected Long getInitialCursor() {
        return null;
    }

    public static class ColumnArticleListSourceFactory implements ViewModelProvider.Factory {
        private final int sourceId;

        public ColumnArticleListSourceFactory(int sourceId) {
            this.sourceId = sourceId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not inspected; the factory always returns a ColumnArticleListSource
            // for its sourceId.
            return (T) new ColumnArticleListSource(this.sourceId);
        }
    }
}
