/*
 * Loads article search results page by page for PagingViewModel, using an integer offset as the
 * paging key. Each page is requested from the search endpoint on the io scheduler, filtered to
 * entries of type 1 that carry an article, and delivered on the main thread. Filtering drops
 * entries, so each page's unfiltered count is saved per offset in rawCounts, and nextOffset
 * advances by that count so the next request starts right after the entries the server already
 * sent. setSearchKey stores the key and restarts paging.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.apache.commons.lang3.StringUtils;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.list.data.RecommendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleSearchLoader extends PagingViewModel {
    private String searchKey;
    /**
     * Maps a page's request offset to the number of entries the server returned for that page
     * before filtering. It is written in onNext on the main thread and read by nextOffset, and old
     * entries are overwritten when the same offset loads again.
     */
    private final Map<Integer, Integer> rawCounts = new HashMap<>();

    @Override
    protected void loadData(Object nextKey, int num, PageLoadCallback callback) {
        // The cast relies on initialKey and nextKey always producing Integer offsets.
        fetchArticles((Integer) nextKey, num, callback);
    }

    protected void fetchArticles(Integer offset, int num, PageLoadCallback<Article> callback) {

        // With no search key the page completes at once with an empty list and makes no request.
        // No rawCounts entry is written, so nextOffset falls back to the filtered size of 0 and
        // the offset stays where it was.
        if (StringUtils.isEmpty(searchKey)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        RequestParams params = new RequestParams();
        params.addParam("searchKey", searchKey);
        // searchType 1 on the request matches the type 1 filter applied to the response below.
        params.addParam("searchType", 1);
        params.addParam("offset", offset.intValue());
        params.addParam("num", num);
        params.addParam("pageId", getPageId());

        NetworkCalls.requestAsync(() -> requestArticles(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<RecommendInfo>>() {
                    @Override
                    public void onNext(List<RecommendInfo> articlesInfo) {
                        super.onNext(articlesInfo);
                        List<Article> articles = new ArrayList<>();
                        if (!CollectionUtils2.isEmpty(articlesInfo)) {
                            for (RecommendInfo recommendInfo : articlesInfo) {
                                if (recommendInfo.getType() != 1) {
                                    continue;
                                }
                                if (recommendInfo.getArticle() != null) {
                                    articles.add(recommendInfo.getArticle());
                                }
                            }
                        }
                        // The unfiltered size is recorded, not the filtered one. For example,
                        // offset 20 returning 10 entries of which 4 are articles delivers 4
                        // articles but records 10. A null response is recorded as 0.
                        rawCounts.put(offset, articlesInfo == null ? 0 : articlesInfo.size());
                        callback.onSuccess(articles);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors go only to the paging callback, and rawCounts is left unchanged
                        // for that offset.
                        callback.onError(e);
                    }
                });
    }


    private static List<RecommendInfo> requestArticles(RequestParams params) throws Exception {
        List<RecommendInfo> articlesInfo = NetworkCalls.requestList(
                WebAppUrlBuilder.buildUrl("/explore/search/list/v2"),
                params,
                RecommendInfo.class);
        return articlesInfo;
    }


    @Override
    public void refresh() {
        super.refresh();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // The key is stored before refresh, so the reload builds its request with the new key.
        refresh();
    }

    @Override
    protected Object initialKey() {
        return defaultOffset();
    }

    @Override
    protected Object nextKey(Object o, List items) {
        return nextOffset(((Integer) o), items);
    }

    /**
     * The offset moves on by the number of entries the server returned before filtering. Example:
     * offset 20 with 10 returned entries gives 30.
     */
    protected Integer nextOffset(Integer preOffset, List<Article> items) {
        Integer raw = rawCounts.get(preOffset);
        return preOffset + (raw != null ? raw : items.size());
    }


    protected Integer defaultOffset() {
        return 0;
    }

    protected String getPageId() {
        return "vallenix.feeds.search.zixun";
    }

}
