/*
 * Loads a list page by page under a LoadState machine, leaving the fetch, the next-key computation
 * and delivery of results to subclasses. loadInitial restarts from the initial key and replaces
 * the list. loadNext appends the next page and may run only after a successful load or, as a
 * retry, after a failed next load. Each success stores the whole list and passes it to
 * onItemsUpdated along with the previous list and the new page.
 */
package unnamed;

import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingLoader<T, Key> {
    private List<T> items;
    private LoadState loadState;
    private final Key initialKey;
    private Key nextKey;
    private final int pageSize;

    protected PagingLoader(Key initialKey, int pageSize) {
        this.initialKey = initialKey;
        this.pageSize = pageSize;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void loadInitial() {
        // A second initial load is ignored while one is running.
        if (loadState == LoadState.INIT_LOADING_WITH_CACHE || loadState == LoadState.INIT_LOADING_WITHOUT_CACHE) {
            return;
        }

        // The state tells whether cached items stay visible during the reload.
        if (EmptyUtils.isEmpty(items)) {
            setLoadState(LoadState.INIT_LOADING_WITHOUT_CACHE);
        } else {
            setLoadState(LoadState.INIT_LOADING_WITH_CACHE);
        }

        // Kept so a failed reload restores the key for the next page.
        Key oldKey = nextKey;
        nextKey = initialKey;
        fetchPage(nextKey, pageSize, new PageLoadCallback<T>() {
            @Override
            public void onSuccess(List<T> data) {
                nextKey = computeNextKey(nextKey, data);
                // An initial load replaces the list, so the old list is passed as null.
                dispatchItems(data, null, data);
                // With pageSize 20, a first page of 12 ends loading, using
                // LOAD_FINISHED_WITH_CONTENT rather than an INIT_ state when items exist; a page
                // of 20 gives INIT_LOAD_SUCCESS.
                if (!hasFullPage(items, data, pageSize)) {
                    setLoadState(EmptyUtils.isEmpty(items) ?
                            LoadState.INIT_LOAD_FINISHED_WITHOUT_CONTENT :
                            LoadState.LOAD_FINISHED_WITH_CONTENT);
                } else {
                    setLoadState(LoadState.INIT_LOAD_SUCCESS);
                }
            }

            @Override
            public void onError(Throwable e) {
                nextKey = oldKey;
                if (EmptyUtils.isEmpty(items)) {
                    setLoadState(LoadState.INIT_FAILED_WITHOUT_CACHE);
                } else {
                    setLoadState(LoadState.INIT_FAILED_WITH_CACHE);
                }
            }
        });
    }

    /**
     * Subclasses may override this to judge fullness from both lists; the default looks only at
     * the size of the new page.
     */
    protected boolean hasFullPage(List<T> oldItems, List<T> newItems, int pageSize) {
        return newItems.size() >= pageSize;
    }

    public void loadNext(boolean isRetryAction) {
        // Proceeds from INIT_LOAD_SUCCESS or LOAD_NEXT_SUCCESS, and also from LOAD_NEXT_FAILED
        // when isRetryAction is true; any other state returns.
        if (!isRetryAction || loadState != LoadState.LOAD_NEXT_FAILED) {
            if (loadState != LoadState.INIT_LOAD_SUCCESS && loadState != LoadState.LOAD_NEXT_SUCCESS) {
                return;
            }
        }

        setLoadState(LoadState.LOADING_NEXT);
        fetchPage(nextKey, pageSize, new PageLoadCallback<T>() {
            @Override
            public void onSuccess(List<T> data) {
                nextKey = computeNextKey(nextKey, data);
                if (items == null) {
                    dispatchItems(data, null, data);
                } else {
                    // A new list is built, so the previous list passed as oldList stays unchanged.
                    List<T> combined = new ArrayList<>();
                    combined.addAll(items);
                    combined.addAll(data);
                    dispatchItems(combined, items, data);
                }
                if (data.size() < pageSize) {
                    setLoadState(EmptyUtils.isEmpty(items) ?
                            LoadState.LOAD_FINISHED_WITHOUT_CONTENT :
                            LoadState.LOAD_FINISHED_WITH_CONTENT);
                } else {
                    setLoadState(LoadState.LOAD_NEXT_SUCCESS);
                }
            }

            @Override
            public void onError(Throwable e) {
                // nextKey is left as it was, so a retry asks for the same page.
                setLoadState(LoadState.LOAD_NEXT_FAILED);
            }
        });
    }

    private void dispatchItems(List<T> items, List<T> oldList, List<T> change) {
        this.items = items;
        onItemsUpdated(new PageResult<>(items, oldList, change));
    }

    protected abstract Key computeNextKey(Key old, List<T> items);

    protected abstract void onItemsUpdated(PageResult<T> result);

    protected abstract void fetchPage(Key nextKey, int pageSize, PageLoadCallback<T> loadCallback);
}
