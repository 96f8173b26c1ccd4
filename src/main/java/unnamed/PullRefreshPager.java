/*
 * Connects a pull-to-refresh frame and a RecyclerView to a paging view model. bindViews, which
 * inflateView also calls, must run before bind, because bind uses the frame and list it finds.
 * bind sets the adapter and a vertical linear layout and observes the view model's page results
 * and load states. It also sends pull gestures and the state switcher's retry action to the view
 * model's refresh. Page results go to the adapter and end the refresh animation; load states go to
 * both the adapter and the switcher.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import androidx.lifecycle.LifecycleOwner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.Header;
import com.vallenix.android.paging.LoadState;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullRefreshPager<T, Key, VH extends RecyclerView.ViewHolder> {
    private PtrFrameLayout refreshContainer;
    private RecyclerView listView;
    private LoadStateViewSwitcher stateListener;

    public View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent, R.layout.load_list_view);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutResId) {
        View container = inflater.inflate(layoutResId, parent, false);
        bindViews(container);
        return container;
    }

    public void bindViews(View container) {
        this.refreshContainer = container.findViewById(R.id.pull_refresh_container);
        this.listView = container.findViewById(R.id.list_view);
        // bindViews creates a new default switcher each time, so setStateListener has to be called
        // after it.
        this.stateListener = new TextPlaceholderViewSwitcher(refreshContainer, container.findViewById(R.id.loading),
                container.findViewById(R.id.hint));
    }

    public PullRefreshPager<T, Key, VH> setStateListener(LoadStateViewSwitcher stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public PullRefreshPager<T, Key, VH> bind(
            LifecycleOwner lifecycleOwner,
            PagingViewModel<T, Key> viewModel,
            LoadMoreAdapter<T, VH> listAdapter) {
        return bind(lifecycleOwner, viewModel, listAdapter, true);
    }

    public PullRefreshPager<T, Key, VH> bind(
            LifecycleOwner lifecycleOwner,
            PagingViewModel<T, Key> viewModel,
            LoadMoreAdapter<T, VH> listAdapter,
            boolean autoRefreshAfterBind) {
        listView.setAdapter(listAdapter);
        setupLayoutManager(listView);

        viewModel.getResults().observe(lifecycleOwner, data -> onPageLoaded(listAdapter, data));
        viewModel.getLoadState().observe(lifecycleOwner, state -> onLoadStateChanged(listAdapter, state));
        // With autoRefreshAfterBind false, nothing loads until a pull or a refresh call.
        if (autoRefreshAfterBind) {
            viewModel.refresh();
        }

        setupHeader(refreshContainer);
        refreshContainer.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                viewModel.refresh();
            }
        });
        // Retrying from the state view reloads from the first page.
        stateListener.setRetryAction(viewModel::refresh);
        return this;
    }

    private void onPageLoaded(LoadMoreAdapter<T, VH> listAdapter, PageResult<T> data) {
        listAdapter.setPageResult(data);
        // Every delivered page ends the pull animation, including next-page loads.
        refreshContainer.refreshComplete();
    }

    private void onLoadStateChanged(LoadMoreAdapter<T, VH> listAdapter, LoadState state) {
        listAdapter.setLoadState(state);
        stateListener.showState(state);
    }

    public PullRefreshPager<T, Key, VH> refresh() {
        return refreshDelayed(false);
    }

    private void doRefresh() {
        refreshContainer.autoRefresh(false);
    }

    public PullRefreshPager<T, Key, VH> refreshDelayed(boolean auto) {
        // Runs doRefresh 10 ms later through the frame's message queue. autoRefresh(false)
        // animates the header open, and the handler set in bind then calls the view model's
        // refresh.
        refreshContainer.postDelayed(this::doRefresh, 10L);
        return this;
    }

    protected void setupHeader(PtrFrameLayout frameLayout) {
        frameLayout.setEnabled(true);
        Header header = new Header(frameLayout.getContext());
        // The header spans the full width and wraps its height, padded 15 dp above and 10 dp
        // below.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        header.setPadding(0, DensityUtils.dp(15.0F), 0, DensityUtils.dp(10.0F));
        // The refreshing state lasts at least 500 ms, and the header takes 300 ms to close.
        frameLayout.setLoadingMinTime(500);
        frameLayout.setDurationToCloseHeader(300);
        frameLayout.setHeaderView(header);
        // The header is also registered as a UI handler, so it receives pull and refresh progress.
        frameLayout.addPtrUIHandler(header);
    }

    protected void setupLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }
}
