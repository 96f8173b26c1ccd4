package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

import unnamed.LoadMoreListener;

/**
 * 带加载更多功能的ListView。
 * 
 * 另外提供：
 * 
 * (1) 回滚到顶部的功能。
 * (2) 不为header中的视图显示context menu。
 *
 */
public class ListViewWithLoadMore extends ListView implements AbsListView.OnScrollListener {
    /**
     * Null until the first setLoading or setAdapter call inflates a footer. removeLoadMoreFooter
     * sets it back to null.
     */
    private LoadMoreView loadMoreView;
    private LoadMoreListener loadMoreListener;
    protected OnScrollListener userScrollListener;
    /**
     * Weak keys let removed headers be collected; the value is only a shared marker.
     */
    private WeakHashMap<View, Object> headerViews = new WeakHashMap<View, Object>();
    private static final Object headerToken = new Object();

    public ListViewWithLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public ListViewWithLoadMore(Context context) {
        super(context);
        initScrollListener();
    }

    /**
     * Initializes the scroll listener.
     */
    protected void initScrollListener() {
        // Must go through super. The overridden setOnScrollListener only stores a user listener,
        // so the list would never receive scroll events.
        super.setOnScrollListener(this);
    }

    /**
     * Adds the load more footer to the list view automatically.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter, since older ListView versions accept
        // footers only before an adapter is set. It starts in the idle "load more" state.
        if (getLoadMoreView() == null) {
            setLoading(false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Sets a load more footer to this list.
     */
    private void setLoadMoreView(LoadMoreView footer) {
        if (getLoadMoreView() != null) {
            resetLoadMoreView();
        }
        this.loadMoreView = footer;
        addLoadMoreFooter(footer);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLoadMore();
            }
        });
        // A new footer always starts as loading. setLoading then switches it to the requested
        // state, because it only toggles when the state differs.
        footer.setLoading(true);
    }

    protected void addLoadMoreFooter(LoadMoreView footer) {
        addFooterView(footer);
    }

    /**
     * Removes the load more footer from this list.
     * <br />
     * If an adapter that is not a HeaderViewListAdapter is set, it is
     * detached while the footer is removed and set again afterwards.
     */
    private void resetLoadMoreView() {
        final LoadMoreView footer = getLoadMoreView();
        if (footer != null) {
            ListAdapter adapter = getAdapter();
            if (adapter == null || adapter instanceof HeaderViewListAdapter) {
                removeLoadMoreFooter(footer);
            } else {
                setAdapter(null);
                removeLoadMoreFooter(footer);
                setAdapter(adapter);
            }
        }
    }

    protected void removeLoadMoreFooter(LoadMoreView footer) {
        removeFooterView(footer);
        this.loadMoreView = null;
    }

    /**
     * Stores a user custom scroll listener; this list stays registered as
     * the actual scroll listener and forwards the events to it.
     * @param l the user custom scroll listener
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super: this list stays the real listener and forwards both callbacks. Null
        // stops forwarding.
        userScrollListener = l;
    }

    /**
     * Calls the load more listener if the footer exists and is not loading.
     */
    protected void triggerLoadMore() {
        final LoadMoreView footer = getLoadMoreView();
        // No request while the footer shows loading, so a click and an idle scroll cannot trigger
        // it twice.
        if (footer != null && !footer.isLoadingShown() && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        if (getLoadMoreView() == null) {
            setLoadMoreView(LoadMoreView.inflateFrom(LayoutInflater.from(getContext())));
        }
        if (loading) {
            if (!isLoading()) {
                getLoadMoreView().setLoading(true);
            }
        } else {
            if (isLoading()) {
                getLoadMoreView().setLoading(false);
            }
        }
    }

    /**
     * Cleans the load more footer from the list view.
     * The provided listener, if any, won't be removed.
     */
    public void clearLoadMoreView() {
        resetLoadMoreView();
    }

    /**
     * Same as {@link #setLoading(boolean)}.
     */
    public void setLoadingState(boolean loading) {
        setLoading(loading);
    }

    /**
     * Triggers the load more listener if the last item is showed while idle,
     * then forwards the call to the user scroll listener.
     * 
     * @see AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int) 
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer views, so with a footer present the last position is
        // the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading() &&
                getLastVisiblePosition() == getCount() - 1) { // last item is showing
            triggerLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Forwards the call to the user scroll listener.
     * 
     * @see AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int) 
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public boolean isLoading() {
        LoadMoreView footer = getLoadMoreView();
        // The loading state lives only in the footer's progress bar. With no footer the list is
        // never loading.
        return footer != null && footer.isLoadingShown();
    }

    public boolean hasLoadMoreListener() {
        return loadMoreListener != null;
    }

    /**
     * Sets a listener to be called when the last item is showing.
     * You could remove it with setOnLoadMoreListener(null).
     * 
     * @param listener the load more listener
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    protected LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    /**
     * Records the header views so that no context menu is shown for
     * views inside them.
     */
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data,isSelectable);
        headerViews.put(v, headerToken);
    }

    private boolean isHeaderView(View child) {
        for (View view : headerViews.keySet()) {
            // Matching is by id. A child counts only if it is the first view with its id inside
            // some header.
            if (view.findViewById(child.getId()) == child) {
                return true;
            }
        }
        return false;
    }

    /**
     * Override the showContextMenuForChild method to return false if the search
     * target is a header view.
     */
    @Override
    public boolean showContextMenuForChild(View originalView) {
        return isHeaderView(originalView) ? false : super.showContextMenuForChild(originalView);
    }

    /**
     * Selects the first item in a posted runnable.
     */
    public void scrollToTop() {
        // Posted so the selection runs after work already queued on the UI thread, such as a
        // layout after a data change.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
            }
        });
    }
}
