/*
 * Lists article search results in a pull-to-refresh pager and handles the actions on each row.
 * onActivityCreated builds the row actions (like, follow source, open detail, open column), gives
 * the adapter the loader's next-page call, binds pager, loader and adapter together and starts
 * exposure tracking on the list. Likes and follows send a request through a view model and observe
 * its result, flipping the article's flag and count on success or redrawing the item with a toast
 * on failure. search() passes a new keyword to the loader, and exposures are reported in
 * onDestroy.
 */
package com.vallenix.android.moment.search.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Article;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.ArticleExposureTracker;
import unnamed.ArticleListAdapter4;
import unnamed.ArticleSearchLoader;
import unnamed.ArticleViewHolder;
import unnamed.ColumnInterestViewModel;
import unnamed.ExploreActionViewModel;
import unnamed.LoadState2;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;

public class SearchArticlesFragment extends FbFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView listView;

    /**
     * Tracks which articles became visible in listView under the feed id and reports them when the
     * fragment is destroyed.
     */
    private ArticleExposureTracker listPresenter = new ArticleExposureTracker();
    private PullRefreshPager<Article, Integer, ArticleViewHolder> listFrame = new PullRefreshPager<>();
    private ArticleSearchLoader dataLoader = new ArticleSearchLoader();
    private ArticleListAdapter4 adapter;
    private ExploreActionViewModel likeRequester = new ExploreActionViewModel();
    /**
     * The last keyword sent to the loader; it starts null, so the first search always goes
     * through.
     */
    private String keyword;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return listFrame.inflateView(inflater, container, AppResources2.LayoutRes2.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        ArticleActions actions = (new ArticleActions.ArticleActionsBuilder())
                .setSecondaryAction((Article article) -> onLike(article))
                .setTertiaryAction(article -> onFollow(article))
                .setOpenDetailAction(article -> onOpenDetail(article))
                .setOpenColumnListAction(article -> onOpenColumn(article))
                .build();
        // The adapter asks for more rows through the loader's loadNextPage when it needs them.
        adapter = new ArticleListAdapter4(dataLoader::loadNextPage, actions);

        listFrame.bind(this, dataLoader, adapter);
        // Must run after the views are bound, since the tracker watches listView.
        listPresenter.start(listView, getFeedsId());
    }

    private Boolean onLike(Article article) {
        likeArticle(article);
        // The like action hands back null rather than a success flag.
        return null;
    }

    private Boolean onFollow(Article article) {
        return followSource(article);
    }

    private Boolean onOpenDetail(Article article) {
        Statistics2.logEventWithId(30050003L, "type", "资讯文章");

        // The same feed id ties this click to the exposures and like requests from this fragment.
        ArticleActionLogger.logClick(article, 1, getFeedsId());

        ApiRequest request = (new ApiRequest.Builder())
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .addParam("article", article)
                .build();
        // The router's result for the detail URL becomes this action's return value.
        return Router.getInstance().open(getActivity(), request);
    }

    private Boolean onOpenColumn(Article article) {
        ApiRequest request = (new ApiRequest.Builder())
                .setUrl(String.format(Locale.CHINA,
                        "/android/column/article_list/page?sourceId=%d",
                        article.getSourceInfo().getId()))
                .build();
        return Router.getInstance().open(getActivity(), request);
    }

    @Override
    public void onDestroy() {
        if (listPresenter != null) {
            // Exposures are reported before the fragment's own teardown.
            listPresenter.report();
        }
        super.onDestroy();
    }

    private void likeArticle(Article article) {
        likeRequester.getLikeState(false).removeObservers(this);
        likeRequester.getLikeState(true).observe(this, (result) ->
                handleLikeResult(article, result));
        // Articles with no extend info send -1 as the request id.
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        // Sends the current like state, so the server call toggles it; the model only changes once
        // the result arrives.
        likeRequester.like(article.isLike(), article.getId(), 1, reqId, getFeedsId());
    }

    private void handleLikeResult(Article article, LoadState2 result) {
        // Only state 1 (success) and state 2 (failure) are handled; any other state leaves the
        // article unchanged.
        switch (result.getState()) {
            case 1:
                article.setLike(!article.isLike());
                // The flag flips first and the count follows it: a liked article with 10 likes
                // becomes unliked with 9, and an unliked one with 10 becomes liked with 11.
                article.setLikeNum(article.getLikeNum() + (!article.isLike() ? -1 : 1));
                likeRequester.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.show("点赞失败");
                // The model was not changed, so redrawing from it undoes whatever the row showed
                // after the tap.
                adapter.updateArticle(article);
                likeRequester.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private boolean followSource(Article article) {
        // Tourist accounts may not follow; restore the item and prompt instead
        if (TouristLimitManager.getInstance().hasTouristAccount()) {
            adapter.updateArticle(article);
            TouristLimitManager.showTouristPrompt(getFbActivity());
            return false;
        }
        // A new view model is created for each follow tap, so its result belongs to this article
        // alone.
        ColumnInterestViewModel interestViewModel = new ColumnInterestViewModel();
        interestViewModel.getInterestResult(false).removeObservers(this);
        interestViewModel.getInterestResult(true).observe(this, (result) ->
                handleFollowResult(article, interestViewModel, result));
        // Sends the current interest flag; the flag and count change only in handleFollowResult.
        interestViewModel.updateInterest(article.getSourceInfo().getId(),
                article.getSourceInfo().isInterest());
        return true;
    }

    private void handleFollowResult(Article article,
            ColumnInterestViewModel interestViewModel, LoadState2 result) {
        switch (result.getState()) {
            case 1:
                // As with likes, flipping first sets the sign: following a source with 5 followers
                // makes it 6, and unfollowing makes it 4.
                article.getSourceInfo().setInterest(!article.getSourceInfo().isInterest());
                article.getSourceInfo().setInterestNum(
                        article.getSourceInfo().getInterestNum() +
                                (!article.getSourceInfo().isInterest() ? -1 : 1));
                // Refreshes every row rather than only this one.
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The flag is still the pre-tap value here, so true means an unfollow failed.
                ToastUtils.show(article.getSourceInfo().isInterest() ? "取消关注失败" : "关注失败");
                adapter.updateArticle(article);
                interestViewModel.getInterestResult(false).removeObservers(this);
                break;
        }
    }

    public void search(String keyword, boolean force) {
        // keyword must be non-null. A repeat of the current keyword is ignored unless force is
        // true; for example "cat" after "cat" does nothing, but "cat" after "dog" reloads.
        if (!keyword.equals(this.keyword) || force) {
            this.dataLoader.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    protected String getFeedsId() {
        // A fixed feed id used for exposure tracking, click logs and like requests.
        return "vallenix.feeds.search.zixun";
    }
}
