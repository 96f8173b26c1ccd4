/*
 * Loads question search results page by page for the paging base class, using an integer offset as
 * the key. Paging starts at offset 0. Each load sends the keyword, offset and length to the
 * question search endpoint on an IO thread, then passes the items to the callback and sets the
 * total count on the main thread. The next key is the offset plus the number of items received.
 * setKeyword stores the new keyword and refreshes, and each sent request is reported to the
 * tracking log.
 */
package com.vallenix.android.essay.feature.search;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.JsonUtils;
import unnamed.LiveSubject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PageLoadCallback;
import unnamed.PagingViewModel;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import org.apache.commons.lang3.StringUtils;
import unnamed.TrackLogUploader;
import unnamed.UserSession;

public class SearchQuestionListViewModel extends PagingViewModel<SearchQuestionItem, Integer> {

    /**
     * Updated only by successful responses; an empty keyword never changes it.
     */
    protected LiveSubject<Integer> totalCount = new LiveSubject<>();

    private String keyword;

    @Override
    public Integer nextKey(Integer currentKey, List<SearchQuestionItem> result) {
        // For example, offset 0 with 20 items gives 20, so the next request asks from offset 20.
        return countLoaded(currentKey, result);
    }

    @Override
    public void loadData(Integer nextKey, int loadCount, PageLoadCallback<SearchQuestionItem> callback) {
        loadPage(nextKey, loadCount, callback);
    }

    @Override
    public Integer initialKey() {
        return defaultOffset();
    }

    public LiveSubject<Integer> getTotalCount() {
        return totalCount;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    protected void loadPage(Integer offset, int length, PageLoadCallback<SearchQuestionItem> callback) {
        // A null or empty keyword answers the page immediately with an empty list, skipping both
        // the request and the tracking; this covers the fragment's initial refresh.
        if (StringUtils.isEmpty(keyword)) {
            callback.onSuccess(new ArrayList<SearchQuestionItem>());
            return;
        }

        // q is the keyword and offset/length pick the page; courseId is always 2.
        RequestParams params = new RequestParams();
        params.addParam("q", keyword);
        params.addParam("courseId", 2);
        params.addParam("offset", offset.intValue());
        params.addParam("length", length);

        // subscribeOn moves the blocking request off the main thread, and observeOn brings its
        // result back so the callback and setValue run on the main thread.
        NetworkCalls.requestAsync(() -> requestSearch(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Response>() {
                    @Override
                    public void onNext(Response result) {
                        super.onNext(result);
                        // getMessage and its item list are used unchecked, and the page is
                        // delivered before the total is set.
                        callback.onSuccess(result.getMessage().getItems());
                        totalCount.setValue(result.getMessage().getTotalCount());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });

        // Logged as soon as the request is started, whatever its outcome.
        trackSearch(keyword, offset, length);
    }

    private static Response requestSearch(RequestParams params) throws Exception {
        return NetworkCalls.requestObject(ApiUrls.shenlunSearchQuestionUrl(), params, Response.class, false);
    }

    /**
     * Passed to requestObject as the class to build from the response.
     */
    static class Response extends BaseData {
        private Message message;
        private boolean success;

        private Response() {}

        public Message getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        class Message extends BaseData {
            private int itemSize;
            private List<SearchQuestionItem> items;
            private int offset;
            private int totalCount;

            public int getItemSize() {
                return itemSize;
            }

            public List<SearchQuestionItem> getItems() {
                return items;
            }

            public int getOffset() {
                return offset;
            }

            public int getTotalCount() {
                return totalCount;
            }
        }
    }

    public void setKeyword(String keyword) {
        // The keyword must be set before refresh so that loads triggered by refresh see it.
        this.keyword = keyword;
        refresh();
    }

    protected Integer countLoaded(Integer offset, List<SearchQuestionItem> items) {
        return offset + items.size();
    }

    protected Integer defaultOffset() {
        return 0;
    }

    // Reports the search query to the tracking log.
    private void trackSearch(String query, int start, int len) {
        // The query details are serialised to JSON before the same map is cleared and reused for
        // the envelope fields; reversing the order would send empty details.
        Map<String, String> eventData = new HashMap<>();
        eventData.put("query", query);
        eventData.put("start", start + "");
        eventData.put("len", len + "");
        eventData.put("course_id", "shenlun");
        String searchData = JsonUtils.toJson(eventData);

        eventData.clear();
        eventData.put("uid", UserSession.getInstance().getUserId() + "");
        eventData.put("ts", System.currentTimeMillis() + "");
        eventData.put("page_id", "tiku_search");
        eventData.put("event_id", String.valueOf(40001));
        TrackLogUploader.getInstance().log("", eventData, searchData);
    }
}
