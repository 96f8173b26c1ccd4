/*
 * Shows exactly one of four views (content, loading, failed, empty) according to a LoadState,
 * hiding the rest. showState routes three initial states to the loading, retryable and empty views
 * and every other state to the content view. The protected show methods can be overridden to
 * decorate the chosen view, and a click on the failed view runs the action given to
 * setRetryAction.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.paging.LoadState;

/**
 * 加载/加载失败/加载空列表/加载完成后内容 4种view间的切换
 */
public abstract class LoadStateViewSwitcher {

    private final View contentView;
    private final View loadingView;
    private final View failedView;
    private final View emptyView;
    private Runnable retryAction;

    public LoadStateViewSwitcher(View contentView, View loadingView, View failedView,
                                 View emptyView) {
        this.contentView = contentView;
        this.loadingView = loadingView;
        this.failedView = failedView;
        this.emptyView = emptyView;
    }

    /**
     * 提供UI的重试操作
     */
    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    public void showState(LoadState loadState) {
        // A null state leaves whichever view is showing unchanged.
        if (loadState == null) {
            return;
        }

        switch (loadState) {
            case INIT_LOADING_WITHOUT_CACHE:
                showLoading(loadingView);
                break;
            case INIT_FAILED_WITHOUT_CACHE:
                showRetryable(failedView);
                break;
            case INIT_LOAD_FINISHED_WITHOUT_CONTENT:
                showContent(emptyView);
                break;
            // All states other than the three initial ones land here, including next-page states,
            // so the content view stays visible while paging.
            default:
                showEmpty(contentView);
                break;
        }
    }

    protected void showContent(View emptyView) {
        hideOtherViews(emptyView);
        // Clears any click listener left on this view, which matters when a subclass uses one view
        // as both failed and empty view.
        emptyView.setOnClickListener(null);
    }

    protected void showRetryable(View failedView) {
        hideOtherViews(failedView);
        failedView.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        if (retryAction != null) {
            retryAction.run();
        }
    }

    protected void showLoading(View loadingView) {
        hideOtherViews(loadingView);
    }

    protected void showEmpty(View contentView) {
        hideOtherViews(contentView);
    }

    /**
     * All four are hidden first and then the chosen one shown, so this works whichever of the four
     * is passed.
     */
    private void hideOtherViews(View showView) {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }
}
