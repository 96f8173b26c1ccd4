/*
 * Pages through the interest-column article feed, keyed by the score of the last article received.
 * Long.MIN_VALUE stands for "no score yet": the first page is requested without a score, and each
 * later page passes the previous page's last score.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;

import java.util.List;

/**
 * 专栏feed流
 */
public class ColumnArticleListLoader extends PagingViewModel<Article, Long> {

    protected void loadPage(Long key, int num, PageLoadCallback<Article> callback) {
        NetworkCalls.requestAsync(() -> fetchArticles(num, key)).subscribe(new ListObserver(callback));
    }

    private static List<Article> fetchArticles(int num, Long score) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("num", num);
        // The MIN_VALUE sentinel means the request omits the score parameter. The key must not be
        // null, because it is unboxed here.
        if (score.longValue() != Long.MIN_VALUE) {
            params.addParam("score", score.longValue());
        }
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/column/interest/article/list"), params, Article.class);
    }

    protected Long nextScore(Long score, List<Article> items) {
        // An empty or null page yields MIN_VALUE again, so the next load behaves like a first
        // page.
        return CollectionUtils.isNotEmpty(items) ? items.get(items.size() - 1).getScore() : Long.MIN_VALUE;
    }

    @Override
    protected Long initialKey() {
        return initialScore();
    }

    protected Long initialScore() {
        return Long.MIN_VALUE;
    }

    @Override
    protected Long nextKey(Long key, List<Article> items) {
        return nextScore(key, items);
    }

    /**
     * Only the latest published page is checked. An empty or null page means there is nothing more
     * to load.
     */
    public boolean hasMore() {
        return getResults() != null
                && getResults().getValue() != null
                && CollectionUtils.isNotEmpty(getResults().getValue().items);
    }

    @Override
    protected void loadData(Long key, int num, PageLoadCallback<Article> callback) {
        loadPage(key, num, callback);
    }
}
