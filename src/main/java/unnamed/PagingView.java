/*
 * Wires a paged list screen. createView inflates the layout and stores the refresh container, the
 * RecyclerView and a placeholder switcher over the loading and hint views; bind then connects them
 * to a PagingViewModel and a LoadMoreAdapter. createView must run before bind, because bind uses
 * the views it stores. Result updates go to the adapter and stop the pull-to-refresh animation.
 * Load state changes go both to the adapter and to the placeholder switcher. Pull-to-refresh and
 * the placeholder's retry both call refresh on the view model.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.LoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import unnamed.RefreshLayout;

public class PagingView<T, Key, VH extends RecyclerView.ViewHolder> {

    /**
     * Shows loading or hint placeholders over the refresh layout, chosen by the load state.
     */
    private LoadStateViewSwitcher statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public View createView(LayoutInflater inflater, ViewGroup container, @LayoutRes int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        refreshLayout = view.findViewById(R.id.pull_refresh_container);
        recyclerView = view.findViewById(R.id.list_view);
        statusView = new TextPlaceholderViewSwitcher(refreshLayout, view.findViewById(R.id.loading), view.findViewById(R.id.hint));
        return view;
    }

    /**
     * Subclasses may override this to supply another layout manager; the default is a vertical
     * linear list.
     */
    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hook called once during bind, before the refresh listeners are set, so subclasses can
     * configure the refresh layout.
     */
    protected void onRefreshLayoutReady(SmartRefreshLayout refreshLayout) {

    }

    public PagingView<T, Key, VH> bind(LifecycleOwner lifecycleOwner,
                                       PagingViewModel<T, Key> listViewModel,
                                       LoadMoreAdapter<T, VH> adapter,
                                       boolean refresh) {
        // The adapter and the layout manager are in place before the observers below can deliver
        // any results.
        recyclerView.setAdapter(adapter);
        setupLayoutManager(recyclerView);

        listViewModel.getResults().observe(lifecycleOwner, pageResult -> onDataUpdated(adapter, pageResult));
        listViewModel.getLoadState().observe(lifecycleOwner, loadState -> onLoadStateChanged(adapter, loadState));
        // With refresh false, the list shows whatever results the view model already holds.
        if (refresh) {
            listViewModel.refresh();
        }

        onRefreshLayoutReady(refreshLayout);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(layout -> onRefresh(listViewModel, layout));
        // 无数据重试
        statusView.setRetryAction(listViewModel::refresh);
        return this;
    }

    private void onDataUpdated(LoadMoreAdapter adapter, PageResult pageResult) {
        adapter.setPageResult(pageResult);
        // Ends the pull-to-refresh animation whenever new results arrive, whether or not the user
        // pulled.
        refreshLayout.finishRefresh();
    }

    private void onLoadStateChanged(LoadMoreAdapter adapter, LoadState loadState) {
        adapter.setLoadState(loadState);
        statusView.showState(loadState);
    }

    private static void onRefresh(PagingViewModel listViewModel, RefreshLayout refreshLayout) {
        listViewModel.refresh();
    }

    public PagingView<T, Key, VH> setLoadMoreEnabled(boolean enabled) {
        // Starts the refresh layout's automatic refresh, passing 0 when enabled is true and 10
        // otherwise.
        refreshLayout.autoRefresh(enabled ? 0 : 10);
        return this;
    }
}
