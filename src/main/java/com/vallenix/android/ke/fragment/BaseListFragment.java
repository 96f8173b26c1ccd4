/*
 * Base fragment for a list with pull-to-refresh and load-more paging, both on by default and
 * switchable by overriding isPullRefreshEnabled and isLoadMoreEnabled. initViews connects the pull
 * handler to onRefresh and the list's load-more callback to loadMore. The refreshing and
 * loadingMore flags record which request is running, and when the two overlap, each one hides the
 * other's indicator. finishLoad then ends whichever request is marked as running and decides
 * whether paging stays available.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources4;
import unnamed.LoadMoreListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import unnamed.ViewUtils;

public class BaseListFragment extends BaseFragment {
    @BindView
    protected ViewGroup pullRefreshWrapper;
    @BindView
    protected PtrFrameLayout pullRefreshContainer;
    @BindView
    public ListViewWithLoadMore listView;

    protected boolean refreshing = false;
    protected boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources4.layout.list_base_fragment, container, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The same check runs again in checkCanDoRefresh on every pull, so a subclass whose answer
        // changes later can still block the gesture.
        if (isPullRefreshEnabled()) {
            ViewUtils.setupRefresh(getActivity(), pullRefreshContainer, new PtrDefaultHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
                    if (!isPullRefreshEnabled()) {
                        return false;
                    }
                    return super.checkCanDoRefresh(frame, view, view1);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private void updatePullEnabled() {
                    // pull refresh is only allowed while the list is scrolled to its top
                    if (listView.getCount() != 0 && (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() != 0)) {
                        pullRefreshContainer.setEnabled(false);
                    } else {
                        // A hosting activity that implements PullRefreshGate can still refuse the
                        // pull even when the list is at its top.
                        if (getActivity() instanceof PullRefreshGate) {
                            PullRefreshGate gate = (PullRefreshGate) getActivity();
                            pullRefreshContainer.setEnabled(gate.canPullRefresh());
                        } else {
                            pullRefreshContainer.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The check runs both on scroll state changes and on every scroll callback, so
                    // the enabled state follows the list position throughout.
                    updatePullEnabled();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updatePullEnabled();
                }
            });
        } else {
            pullRefreshContainer.setEnabled(false);
            // With pull refresh off, the container is disabled and any touch listener on the list
            // is removed.
            listView.setOnTouchListener(null);
        }
        if (isLoadMoreEnabled()) {
            listView.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    BaseListFragment.this.loadMore();
                }
            });
        } else {
            // Without paging, the load-more footer is removed entirely.
            listView.clearLoadMoreView();
        }
    }

    protected void onRefresh() {
        refreshing = true;
        // A load-more already running only has its footer spinner hidden; the loadingMore flag is
        // left as it is.
        if (loadingMore) {
            hideLoadingView();
        }
    }

    protected void finishRefresh() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    protected void loadMore() {
        loadingMore = true;
        listView.setLoading(true);
        // This mirrors onRefresh: a running refresh has its pull header closed, while the
        // refreshing flag stays set.
        if (refreshing) {
            stopPullRefresh();
        }
    }

    protected void stopLoadMore() {
        loadingMore = false;
        listView.setLoading(false);
    }

    public void finishLoadSimple() {
        finishLoad(false);
    }

    /**
     * @param noMore 明确的说没有更多了，才停止加载更多
     */
    public void finishLoad(boolean noMore) {
        // listView is null once the view binding has been cleared, so a late call does nothing.
        if (listView == null) {
            return;
        }
        // Only one of the two is ended. When both flags are set, the refresh is finished and
        // loadingMore remains true.
        if (refreshing) {
            finishRefresh();
        } else if (loadingMore) {
            stopLoadMore();
        }

        // noMore true removes the footer, so no further load-more fires. False only stops the
        // spinner and leaves paging available; finishLoadSimple uses false.
        if (noMore) {
            listView.clearLoadMoreView();
        } else {
            listView.setLoading(false);
        }
    }

    public void hideLoadingView() {
        listView.setLoading(false);
    }

    protected void stopPullRefresh() {
        pullRefreshContainer.refreshComplete();
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }


    /**
     * Optional interface for the hosting activity. Its answer decides whether pull refresh is
     * allowed while the list is at its top.
     */
    public interface PullRefreshGate {
        boolean canPullRefresh();
    }
}
