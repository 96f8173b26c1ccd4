/*
 * Pages lecture search results by offset for the current keyword, and separately loads the search
 * screen's courses, hint words and hot words on first request. setKeyword resets total and
 * restarts paging. Each page request then updates total from its response, and isPageFull returns
 * true while the first list's size is below total. Every page load with a keyword also sends a
 * search page log with the keyword, start and length.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.ke.api.CourseConfigApi;
import com.vallenix.android.ke.data.Goods;

import java.util.HashMap;
import java.util.List;

public class LectureSearchViewModel extends PagingViewModel<Goods.ContentLecture, Integer> {
    private String keyword;
    private LiveSubject<SearchData> dataLiveData = new LiveSubject<>();
    /**
     * Starts at MAX_VALUE, so isPageFull is true for any list size until a response sets the real
     * total.
     */
    private int total = Integer.MAX_VALUE;

    public LiveSubject<SearchData> getSearchData() {
        // Fetches lazily on the first read; once a value is stored, later reads return it without
        // a new request.
        if (this.dataLiveData.getValue() == null) {
            loadSearchData();
        }
        return this.dataLiveData;
    }

    public int getTotal() {
        return this.total;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // With total at 0, size < 0 never holds, so isPageFull stays false until the first page
        // response sets the total.
        this.total = 0;
        super.refresh();
    }

    @Override // unnamed.PagingViewModel
    protected void loadData(final Integer offset, final int limit, final PageLoadCallback<Goods.ContentLecture> pageLoadCallback) {
        // Without a keyword nothing is requested, no log is sent and the callback is never called.
        if (this.keyword == null) {
            return;
        }
        NetworkCalls.requestAsync(new NetworkCalls.Request() {
            @Override // unnamed.NetworkCalls.Request
            public final Object request() throws Exception {
                return LectureSearchViewModel.this.loadPage(offset, limit);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListSubscriber<Goods.ContentLecture>(pageLoadCallback));
        // The log is sent when the request is issued, not when it completes.
        logSearchPage(this.keyword, offset.intValue(), limit);
    }

    private List loadPage(Integer offset, int limit) throws Exception {
        GoodsContentLectureRequest goodsContentLectureRequest = new GoodsContentLectureRequest(this.keyword, offset, limit);
        List<Goods.ContentLecture> list = (List) goodsContentLectureRequest.syncCall(null);
        // Total is read from the request object after syncCall, so it reflects the latest page's
        // response.
        this.total = goodsContentLectureRequest.getTotal();
        return list;
    }

    @Override // unnamed.PagingViewModel
    protected Integer nextKey(Integer offset, List<Goods.ContentLecture> list) {
        // A null or empty page keeps the offset. For example, offset 40 with a null page gives 40,
        // and with 20 items gives 60.
        return Integer.valueOf((CollectionUtils.isNotEmpty(list) ? list.size() : 0) + offset.intValue());
    }

    @Override // unnamed.PagingViewModel
    protected Integer initialKey() {
        return 0;
    }

    @Override // unnamed.PagingViewModel
    protected boolean isPageFull(List list, List list2, int i) {
        // For example, 60 loaded against a total of 75 gives true, and 75 of 75 gives false.
        return (CollectionUtils.isEmpty(list) ? 0 : list.size()) < this.total;
    }

    private void loadSearchData() {
        NetworkCalls.requestAsync(new NetworkCalls.Request() {
            @Override // unnamed.NetworkCalls.Request
            public final Object request() throws Exception {
                return LectureSearchViewModel.fetchSearchData();
            }
        }).subscribe(new ResultObserver<SearchData>() {
            @Override // unnamed.ResultObserver
            public void onNext(SearchData searchData) {
                super.onNext(searchData);
                LectureSearchViewModel.this.dataLiveData.setValue(searchData);
            }
        });
    }

    private static SearchData fetchSearchData() throws Exception {
        SearchData searchData = new SearchData();
        CourseConfigApi.ApiResult apiResult = new CourseConfigApi().syncCall(null);
        // A null config result leaves SearchData's initial empty course map.
        if (apiResult != null) {
            searchData.setLectureCourses(apiResult.getData());
        }
        // The hint word and hot word requests run one after the other once the config call
        // returns; an exception from any of the three propagates out.
        searchData.setHintWords((List) new SearchHintWordRequest(1).syncCall(null));
        searchData.setHotWords((List) new HotWordListRequest().syncCall(null));
        return searchData;
    }

    private void logSearchPage(String keyword, int start, int len) {
        HashMap hashMap = new HashMap();
        hashMap.put("query", keyword);
        hashMap.put("start", "" + start);
        hashMap.put("len", "" + len);
        String json = JsonUtils.toJson(hashMap);
        // Same two-step map reuse as the click log: payload first, then metadata with this page's
        // event id.
        hashMap.clear();
        hashMap.put("uid", "" + UserSession.getInstance().getUserId());
        hashMap.put("ts", "" + System.currentTimeMillis());
        hashMap.put("page_id", "lecture_search");
        hashMap.put("event_id", String.valueOf(40001));
        TrackLogUploader.getInstance().log("", hashMap, json);
    }
}
