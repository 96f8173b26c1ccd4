/*
 * Shows one column's articles in a pull-to-refresh list and handles the taps on each row.
 * onActivityCreated reads the column id from the arguments and gets an activity-scoped
 * ColumnArticleListSource. It wires the like, detail and column callbacks into
 * ArticleListAdapter2, binds pager, source and adapter together, then asks the source to refresh
 * if empty. A like goes through ExploreActionViewModel, whose LiveData result updates the Article
 * in place. Detail and column taps become URL requests opened through Router. articleList is built
 * in the constructor because createContentView inflates through it before any data is bound.
 */
package com.vallenix.android.moment.article.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Article;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.ArticleActions;
import unnamed.ArticleListAdapter2;
import unnamed.ArticleViewHolder;
import unnamed.ColumnArticleListSource;
import unnamed.ExploreActionViewModel;
import unnamed.ListDividerDecoration;
import unnamed.LoadState2;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import androidx.lifecycle.ViewModelProviders;

public class ColumnArticlesFragment
        extends FbFragment implements RefreshableFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;

    private PullRefreshPager<Article, Long, ArticleViewHolder> articleList;
    private ColumnArticleListSource viewModel;
    private ArticleListAdapter2 presenter;
    private ExploreActionViewModel likeController;

    public ColumnArticlesFragment() {
        articleList = new PullRefreshPager<>();
        likeController = new ExploreActionViewModel();
    }

    @Override
    public View createContentView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return articleList.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        // Requires an arguments bundle; getInt yields 0 when "column.id" is absent.
        int columnId = getArguments().getInt("column.id");

        // Scoped to the activity, so the factory and its column id are used only when no instance
        // is stored yet under this key and class; later calls reuse that source and the pages it
        // already holds.
        viewModel = ViewModelProviders.of(getActivity(), new ColumnArticleListSource.ColumnArticleListSourceFactory(columnId))
                .get(Boolean.FALSE.toString(), ColumnArticleListSource.class);

        ArticleActions articleActions = new ArticleActions.ArticleActionsBuilder()
                .setSecondaryAction((article) -> onLikeClick(article))
                .setOpenDetailAction((article) -> openArticleDetail(article))
                .setOpenColumnListAction((article) -> openColumnList(article))
                .build();

        // loadNextPage is handed to the adapter as its callback for fetching further pages.
        presenter = new ArticleListAdapter2(viewModel::loadNextPage, articleActions);

        articleList.bind(this, viewModel, presenter, false);
        // Runs after bind, so the pager is attached to the source before a load is triggered.
        viewModel.refreshIfEmpty();
    }

    private Boolean onLikeClick(Article article) {
        requestLike(article, presenter);
        Statistics2.logEventWithId(30040523L);
        return null;
    }

    private Boolean openArticleDetail(Article article) {
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .build();

        Statistics2.logEventWithId(30040522L);

        return Router.getInstance()
                .open(getActivity(), request);
    }

    private Boolean openColumnList(Article article) {
        // A fixed locale keeps %d output independent of device settings; the sourceId query
        // parameter and path match the route ColumnHomeActivity declares.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format(
                        Locale.CHINA,
                        "/android/column/article_list/page?sourceId=%d",
                        article.getSourceInfo().getId()))
                .build();

        return Router.getInstance()
                .open(getActivity(), request);

    }

    private void requestLike(Article article, ArticleListAdapter2 presenter) {
        // Removes this fragment's observers from getLikeState(false) before observing
        // getLikeState(true) with a handler bound to this click's article.
        likeController.getLikeState(false).removeObservers(this);
        likeController.getLikeState(true).observe(this, (result) -> handleLikeResult(article, result));
        // Stays -1 when the article carries no extend info.
        long reqId = -1;
        if (article.getExtendInfo() != null) {
            reqId = article.getExtendInfo().getReqId();
        }
        // Sends the like flag as it stands before the toggle, which happens only when the result
        // arrives.
        likeController.like(
                article.isLike(),
                article.getId(),
                1,
                reqId,
                getFeedsTag()
        );
    }

    private void handleLikeResult(Article article, LoadState2 result) {
        switch (result.getState()) {
            case 1:
                // State 1 flips the flag, then moves the count toward the new state: an unliked
                // article with 10 likes becomes liked with 11, and a liked one with 11 drops back
                // to 10.
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (!article.isLike() ? -1 : 1));
                likeController.getLikeState(false).removeObservers(this);
                break;
            // State 2 leaves the article unchanged and only shows a failure toast.
            case 2:
                ToastUtils.toast("点赞失败");
                likeController.getLikeState(false).removeObservers(this);
                break;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Turns the pull-to-refresh gesture on the container on or off.
        ptrFrameLayout.setEnabled(enabled);
    }

    /**
     * Tag sent with every like request from this list.
     */
    private String getFeedsTag() {
        return "vallenix.feeds.zixun.column";
    }
}
