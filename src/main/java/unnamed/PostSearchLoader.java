/*
 * Loads post search results page by page for PagingViewModel, with an integer offset as the paging
 * key. Each page is fetched from the search endpoint on the io scheduler, filtered to entries of
 * type 3 that carry a post, and handed to the callback on the main thread. Filtering can drop
 * entries, so the unfiltered count of each page is saved per offset in rawCounts, and nextOffset
 * steps past everything the server returned. setSearchKey stores the key and restarts paging.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.apache.commons.lang3.StringUtils;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.moment.post.data.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostSearchLoader extends PagingViewModel {
    private String searchKey;
    /**
     * Maps a page's request offset to the server's unfiltered entry count for that page. onNext
     * writes it on the main thread and nextOffset reads it, and a reload at the same offset
     * overwrites the old count.
     */
    private final Map<Integer, Integer> rawCounts = new HashMap<>();

    @Override
    protected void loadData(Object nextKey, int num, PageLoadCallback callback) {
        // The cast depends on initialKey and nextKey always yielding Integer offsets.
        fetchPosts((Integer) nextKey, num, callback);
    }

    protected void fetchPosts(Integer offset, int num, PageLoadCallback<Post> callback) {

        // Without a search key the page succeeds immediately with an empty list and no network
        // call. Since rawCounts gets no entry, nextOffset uses the filtered size of 0 and the
        // offset does not move.
        if (StringUtils.isEmpty(searchKey)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        RequestParams params = new RequestParams();
        params.addParam("searchKey", searchKey);
        // searchType 3 in the request pairs with the type 3 filter applied to the results.
        params.addParam("searchType", 3);
        params.addParam("offset", offset.intValue());
        params.addParam("num", num);
        params.addParam("pageId", getPageId());

        NetworkCalls.requestAsync(() -> requestPosts(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<RecommendInfo>>() {
                    @Override
                    public void onNext(List<RecommendInfo> postsInfo) {
                        super.onNext(postsInfo);
                        List<Post> posts = new ArrayList<>();
                        if (!CollectionUtils2.isEmpty(postsInfo)) {
                            for (RecommendInfo recommendInfo : postsInfo) {
                                if (recommendInfo.getType() != 3) {
                                    continue;
                                }
                                if (recommendInfo.getPost() != null) {
                                    posts.add(recommendInfo.getPost());
                                }
                            }
                        }
                        // The raw count is saved, so a page at offset 15 returning 15 entries with
                        // only 6 posts delivers 6 posts but records 15. A null response records 0.
                        rawCounts.put(offset, postsInfo == null ? 0 : postsInfo.size());
                        callback.onSuccess(posts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures reach only the paging callback, and no count is stored for the
                        // offset.
                        callback.onError(e);
                    }
                });
    }


    private static List<RecommendInfo> requestPosts(RequestParams params) throws Exception {
        List<RecommendInfo> postsInfo = NetworkCalls.requestList(
                WebAppUrlBuilder.buildUrl("/explore/search/list/v2"),
                params,
                RecommendInfo.class);
        return postsInfo;
    }


    @Override
    public void refresh() {
        super.refresh();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Setting the key before refresh makes the reload use it.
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
     * Advances by the number of entries the server returned before filtering. Example: offset 0
     * with 15 returned entries gives 15.
     */
    protected Integer nextOffset(Integer preOffset, List<Post> items) {
        Integer raw = rawCounts.get(preOffset);
        return preOffset + (raw != null ? raw : items.size());
    }


    protected Integer defaultOffset() {
        return 0;
    }


    protected String getPageId() {
        return "vallenix.feeds.search.quanzi";
    }
}
