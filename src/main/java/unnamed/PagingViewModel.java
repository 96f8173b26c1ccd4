/*
 * ViewModel that drives a PagingLoader and exposes its load state and page results as LiveData.
 * The anonymous loader forwards fetching, next-key computation and full-page checks to the
 * abstract and overridable methods here, and pushes each state change and page result into the two
 * subjects. refresh and loadNextPage only delegate to the loader.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.vallenix.android.paging.LoadState;

import java.util.List;

public abstract class PagingViewModel<T, Key> extends BaseViewModel {
    private LiveSubject<LoadState> stateLiveData = new LiveSubject<>();
    private LiveSubject<PageResult<T>> resultLiveData = new LiveSubject<>();
    private final PagingLoader<T, Key> loader;

    public PagingViewModel(int pageSize) {
        // initialKey() is called from this constructor, so in a subclass it runs before that
        // subclass's own fields are initialised.
        loader = new PagingLoader<T, Key>(initialKey(), pageSize) {
            @Override
            protected void fetchPage(Key key, int pageSize, PageLoadCallback<T> pageLoadCallback) {
                loadData(key, pageSize, pageLoadCallback);
            }

            @Override
            protected Key computeNextKey(Key key, List<T> newItems) {
                return nextKey(key, newItems);
            }

            @Override
            protected void onItemsUpdated(PageResult<T> pageResult) {
                resultLiveData.setValue(pageResult);
            }

            @Override
            public void setLoadState(LoadState loadState) {
                // The loader's own state is updated before observers of stateLiveData see the
                // change.
                super.setLoadState(loadState);
                stateLiveData.setValue(loadState);
            }

            @Override
            protected boolean hasFullPage(List<T> items, List<T> newItems, int pageSize) {
                return isPageFull(items, newItems, pageSize);
            }
        };
    }

    public LiveData<PageResult<T>> getResults() {
        return resultLiveData;
    }

    public LiveData<LoadState> getLoadState() {
        return stateLiveData;
    }

    public PagingViewModel() {
        this(20);
    }

    protected abstract Key nextKey(Key key, List<T> newItems);

    protected abstract void loadData(Key key, int pageSize, PageLoadCallback<T> pageLoadCallback);

    protected abstract Key initialKey();

    /**
     * 加载新数据
     */
    public void refresh() {
        loader.loadInitial();
    }

    /**
     * 继续加载后续数据
     *
     * @param isRetry 是否是重试载入。
     */
    public void loadNextPage(boolean isRetry) {
        loader.loadNext(isRetry);
    }

    /**
     * 判断当前的数据页是否已经加载满。
     * 如果返回true，则有可能继续请求后续数据页。
     */
    protected boolean isPageFull(List<T> items, List<T> newItems, int pageSize) {
        // With pageSize 20, a page of 20 items counts as full and one of 12 does not.
        return newItems.size() >= pageSize;
    }
}
