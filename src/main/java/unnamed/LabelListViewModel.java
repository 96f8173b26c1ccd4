/*
 * Loads labels for a keyword through PagingViewModel. If a non-empty list was supplied at
 * construction, every load returns that list and makes no request. Otherwise LabelListRequest runs
 * through ApiClient, and its data or error goes to the page callback.
 */
package unnamed;

import com.vallenix.android.essay.feature.historyexam.data.Label;

import java.util.List;

/**
 * 标签列表ViewModel
 */
public class LabelListViewModel extends PagingViewModel<Label, Integer> {
    private final String keyword;
    private final List<Label> labels;

    public LabelListViewModel(String keyword) {
        this(keyword, null);
    }

    public LabelListViewModel(String keyword, List<Label> labels) {
        super(Integer.MAX_VALUE);
        this.keyword = keyword;
        this.labels = labels;
    }


    @Override
    protected void loadData(Integer startKey, int pageSize, final PageLoadCallback<Label> callback) {
        // The supplied list is returned for every key, not just the first page.
        if (!CollectionUtils.isEmpty(labels)) {
            callback.onSuccess(labels);
            return;
        }
        ApiClient.requestAsync(() -> {
            final LabelListRequest request = new LabelListRequest(keyword);
            // Runs the blocking request inside ApiClient's async wrapper; the cast assumes the
            // response is a list of labels.
            return (List<Label>) request.syncCall(null);
        }).subscribe(new ApiObserver<List<Label>>() {
            @Override
            public void onData(List<Label> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs before the pager is told the load failed.
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer nextKey(Integer integer, List<Label> data) {
        // The key counts the items loaded so far. For example, a start key of 0 with 25 labels
        // returned gives 25.
        return integer + data.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
