/*
 * Loads pages of papers for one label through PagingViewModel, starting at page 0 and moving
 * forward one page per load. A label id of -1 selects the recommended-papers endpoint, which sends
 * the filter only when it is non-empty. Any other id requests that label's papers and always sends
 * the filter. Each request runs through NetworkCalls.requestAsync, and its list or its error is
 * passed to the page callback.
 */
package unnamed;

import io.reactivex.Observable;
import android.text.TextUtils;

import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.smartcheck.api.SmartCheckPapersApi;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;

import java.util.List;

public class PaperPageLoader extends PagingViewModel<SmartCheckPaper, Integer> {
    private final Label label;
    private final String filter;

    public PaperPageLoader(Label label, String filter) {
        super(15);
        this.label = label;
        this.filter = filter;
    }

    @Override
    protected void loadData(Integer page, int pageSize, final PageLoadCallback<SmartCheckPaper> callback) {
        // The endpoint is chosen on each load; for example, page 2 with label id -1 calls
        // fetchAllPapers(2, pageSize).
        Observable<List<SmartCheckPaper>> observable = label.getId() == -1 ?
                fetchAllPapers(page, pageSize) : fetchLabelPapers(page, pageSize);
        observable.subscribe(new ResultObserver<List<SmartCheckPaper>>() {
            @Override
            public void onNext(List<SmartCheckPaper> data) {
                // The base observer is called before the page callback, for both data and errors.
                super.onNext(data);
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer initialKey() {
        return initialPage();
    }

    @Override
    protected Integer nextKey(Integer key, List<SmartCheckPaper> loadedData) {
        return nextPage(key, loadedData);
    }

    protected Integer nextPage(Integer page, List<SmartCheckPaper> loadedData) {
        // The next key does not depend on loadedData: key 3 gives 4 even after an empty page.
        // Subclasses can override this.
        return page + 1;
    }

    protected Integer initialPage() {
        return 0;
    }

    private Observable<List<SmartCheckPaper>> fetchLabelPapers(final Integer page,
                                                                final int pageSize) {
        // The lambda defers the blocking request until requestAsync runs it.
        return NetworkCalls.requestAsync(() -> requestLabelPapers(page, pageSize));
    }

    private List<SmartCheckPaper> requestLabelPapers(Integer page, int pageSize) throws Exception {
        RequestParams params = new RequestParams();
        // labelId comes from the label, so it is sent only on the label path, never with id -1.
        params.addParam("labelId", label.getId());
        params.addParam("toPage", page.intValue());
        params.addParam("pageSize", pageSize);
        // Unlike requestFilteredPapers, this path adds the filter even when it is null or empty.
        params.addParam("filter", filter);
        SmartCheckPapersApi.ApiResult result = NetworkCalls.requestObject(ApiUrls.papersUrl(),
                params, SmartCheckPapersApi.ApiResult.class, false);
        // Both endpoints parse into the same result type and return only its list.
        return result.getList();
    }

    private Observable<List<SmartCheckPaper>> fetchAllPapers(final Integer page, final int pageSize) {
        return NetworkCalls.requestAsync(() -> requestFilteredPapers(page, pageSize));
    }

    private List<SmartCheckPaper> requestFilteredPapers(Integer page, int pageSize) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("toPage", page.intValue());
        params.addParam("pageSize", pageSize);
        if (!TextUtils.isEmpty(filter)) {
            params.addParam("filter", filter);
        }

        SmartCheckPapersApi.ApiResult result = NetworkCalls.requestObject(ApiUrls.recommendPapersUrl(),
                params, SmartCheckPapersApi.ApiResult.class, false);
        return result.getList();
    }
}
