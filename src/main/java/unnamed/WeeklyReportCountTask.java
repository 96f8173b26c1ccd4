/*
 * Paging view model for the weekly report list: PagingViewModel asks initialKey for the first page
 * and nextKey after each page, and loadData fetches a page through a background request and
 * delivers the result or error to the callback on the main thread. Keys are offsets into the full
 * list, so after pages of 20 and then 15 reports the next request uses start 35.
 */
package unnamed;

import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Pages the user's weekly reports. The key is the start offset: 0 first, then the number of
 * reports loaded so far.
 */
public class WeeklyReportCountTask extends PagingViewModel<WeeklyReportItem, Integer> {

    /**
     * Fixed subject prefix; every page is fetched from this subject's base address.
     */
    private static final String SUBJECT = "xingce";

    /**
     * Load-more hook for the list adapter.
     */
    public void fetchWeeklyReports(boolean isRetry) {
        loadNextPage(isRetry);
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer start, List<WeeklyReportItem> newItems) {
        return start + newItems.size();
    }

    @Override
    protected void loadData(Integer start, int pageSize, PageLoadCallback<WeeklyReportItem> callback) {
        NetworkCalls.requestAsync(() -> requestPage(start, pageSize))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onError);
    }

    private List<WeeklyReportItem> requestPage(int start, int len) throws Exception {
        return NetworkCalls.requestObject(
                WeeklyReportUrls.buildWeeklyReportsUrl(SUBJECT, start, len),
                null,
                new TypeToken<List<WeeklyReportItem>>() {
                }.getType(),
                false);
    }
}
