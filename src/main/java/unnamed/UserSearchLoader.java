/*
 * Loads user search results page by page. loadData queries the search list endpoint with
 * searchType 7 at the given offset, keeps only rows of type 7 that carry user info, and hands them
 * to the paging callback. The raw row count of each page is kept per offset in rawCounts, and
 * nextKey reads it to compute the following offset.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.apache.commons.lang3.StringUtils;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages user search results, starting at offset 0 and advancing by the number of rows returned
 * so far.
 */
public class UserSearchLoader extends PagingViewModel<UserMainPageInfo, Integer> {
    private String searchKey;
    /**
     * Keyed by request offset; loading a page again at the same offset overwrites its earlier
     * count.
     */
    private final Map<Integer, Integer> rawCounts = new HashMap<>();

    @Override
    protected void loadData(Integer offset, int num, PageLoadCallback<UserMainPageInfo> callback) {
        // No request is made and no count is stored, so nextKey uses any count left at this offset
        // by an earlier search, or else the empty list's size of 0.
        if (StringUtils.isEmpty(searchKey)) {
            callback.onSuccess(new ArrayList<UserMainPageInfo>());
            return;
        }
        RequestParams params = new RequestParams();
        params.addParam("searchKey", searchKey);
        params.addParam("searchType", 7);
        params.addParam("offset", offset.intValue());
        params.addParam("num", num);
        params.addParam("pageId", getPageId());

        NetworkCalls.requestAsync(() -> requestSearch(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<List<RecommendInfo>>() {
                        @Override
                        public void onNext(List<RecommendInfo> result) {
                            super.onNext(result);
                            List<UserMainPageInfo> users = new ArrayList<>();
                            if (!CollectionUtils2.isEmpty(result)) {
                                for (RecommendInfo row: result) {
                                    if (row.getType() == 7 &&
                                        row.getUserMainPageInfo() != null) {
                                        users.add(row.getUserMainPageInfo());
                                    }
                                }
                            }
                            // Stored before onSuccess, so a nextKey call made during that callback
                            // already sees it; a null result counts as 0 rows.
                            rawCounts.put(offset, result == null ? 0 : result.size());
                            callback.onSuccess(users);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors go to the paging callback, and no count is stored for this
                            // offset.
                            super.onError(e);
                            callback.onError(e);
                        }
                    });
    }

    private static List<RecommendInfo> requestSearch(RequestParams params) throws Exception {
        return NetworkCalls.requestList(
            WebAppUrlBuilder.buildUrl("/explore/search/list/v2"),
            params, RecommendInfo.class);
    }

    public void setSearchKey(String searchKey) {
        // The key is set before refresh so that the reload queries it.
        this.searchKey = searchKey;
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected Integer nextKey(Integer offset, List<UserMainPageInfo> result) {
        // Advances by rows returned, not users kept: offset 20 with 15 rows returned gives 35.
        Integer raw = rawCounts.get(offset);
        return offset + (raw != null ? raw : result.size());
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * Sent as the pageId request parameter; subclasses can override it.
     */
    protected String getPageId() {
        return "vallenix.feeds.search.user";
    }
}
