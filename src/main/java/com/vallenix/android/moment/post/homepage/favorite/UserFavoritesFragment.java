/*
 * Shows the favorites list as a pull-to-refresh paged list and handles like, unfavorite and follow
 * actions on its articles, posts and questions. The list comes from the activity-scoped
 * FavoriteListViewModel and is wired to UserFavoritesAdapter through PullRefreshPager. Action
 * objects built in onActivityCreated send item callbacks to the handlers here. Each like or
 * favorite request first swaps this fragment's observer on ExploreActionViewModel and then sends
 * the request. The result handler flips the local flag on success or shows a toast on failure,
 * then removes the observer. A post whose unfavor succeeds is removed from the list.
 */
package com.vallenix.android.moment.post.homepage.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ArticleActions;
import unnamed.ExploreActionViewModel;
import unnamed.FavoriteListViewModel;
import unnamed.ListDividerDecoration;
import unnamed.LoadState2;
import unnamed.PopupList;
import unnamed.PostActionMenu;
import unnamed.PullRefreshPager;
import unnamed.QuestionActions;
import unnamed.RefreshableFragment;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.UserFavoritesAdapter;
import unnamed.UserRelationFollowHelper;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class UserFavoritesFragment extends FbFragment implements RefreshableFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;

    private PullRefreshPager<Favorite, Long, RecyclerView.ViewHolder> listHelper = new PullRefreshPager<>();

    /**
     * 关注逻辑
     */
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    /**
     * 点赞/收藏逻辑.
     */
    private ExploreActionViewModel interactHelper = new ExploreActionViewModel();

    private UserFavoritesAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, container);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is scoped to the activity under the default key, so every fragment in this
        // activity that asks for FavoriteListViewModel shares this instance and its loaded pages.
        FavoriteListViewModel favoriteViewModel = ViewModelProviders.of(getActivity())
                .get(FavoriteListViewModel.class);

        ArticleActions articleActions = new ArticleActions.ArticleActionsBuilder()
                .setSecondaryAction(this::onArticleClick)
                .buildWithFragment(this);

        // The builder methods do not match the handlers they get: setOnAction opens the unfavor
        // popup, setOnEdit toggles the like, and setOnReport toggles following the post's author.
        PostActionMenu postActionMenu = new PostActionMenu.Builder()
                .setOnAction(this::onPostUnfavor)
                .setOnEdit(this::onPostLike)
                .setOnReport(this::onPostFollowClick)
                .bindToFragment(this);

        QuestionActions questionActions = new QuestionActions.Builder()
                .setQuestionLongClickAction(this::onQuestionLike)
                .forFragment(this);

        adapter = new UserFavoritesAdapter(favoriteViewModel::loadNextPage,articleActions,postActionMenu,questionActions);
        listHelper.bind(this, favoriteViewModel, adapter, false);
        favoriteViewModel.refreshIfEmpty();
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    private Boolean onArticleClick(Article article) {
        toggleArticleLike(article,adapter);
        return true;
    }

    private Boolean onPostUnfavor(Post post) {
        showUnfavorPopup(post,adapter);
        return true;
    }

    private Boolean onPostLike(Post post) {
        togglePostLike(post,adapter);
        return true;
    }

    private Boolean onQuestionLike(Question question) {
        toggleQuestionLike(question,adapter);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1992 brings back a Post in the extra named after the Post class, and the
        // adapter refreshes that post whatever the result code is. Any other code goes to the base
        // class.
        if (requestCode == 1992){
            if (data != null && adapter != null){
                Post post = (Post) data.getSerializableExtra(Post.class.getName());
                adapter.refreshPost(post);
            }
        }else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void showUnfavorPopup(Post post,UserFavoritesAdapter adapter) {
        // In a tourist session the tourist dialog is shown instead of the popup, and no request is
        // sent.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getFbActivity(), false);
            return;
        }

        PopupList popUpList = new PopupList()
                .setCancelText(getString(AppResources2.StringRes2.cancel))
                .addItem("取消收藏")
                .setOnItemClickListener((which, option) -> onUnfavorConfirm(post,adapter,which,option))
                .setOnCancelListener(UserFavoritesFragment::onUnfavorCancel);

        popUpList.show(ptrFrameLayout);
    }

    /**
     * which and option are not used, because the popup offers a single item.
     */
    private void onUnfavorConfirm(Post post,UserFavoritesAdapter adapter,int which,PopupList.Item option) {
        togglePostFavor(post,adapter);
    }

    private static void onUnfavorCancel(View view) {
        Statistics2.logEventWithId(30040112L, "state","取消");
    }

    private void toggleArticleLike(Article article, UserFavoritesAdapter adapter) {
        // Before observing getLikeState(true), this removes the observers the fragment left on
        // getLikeState(false), so a handler bound to an earlier item stops getting results. Each
        // handler also removes its observer once it reaches state 1 or 2.
        interactHelper.getLikeState(false).removeObservers(this);
        interactHelper.getLikeState(true).observe(this, state -> onArticleLikeResult(article,state));

        // Uses the request id from extendInfo when there is one, otherwise -1. Type code 1 matches
        // the article code used by Favorite.
        long requestId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        interactHelper.like(article.isLike(),article.getId(), 1,requestId,getFeedType());
    }

    /**
     * State 1 counts as success: the flag flips and the count moves one step the same way. For
     * example, liked with 10 becomes unliked with 9. State 2 shows a toast. Any other state leaves
     * the observer attached for a later update.
     */
    private void onArticleLikeResult(Article article,LoadState2 state) {
        switch (state.getState()){
            case 1:
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.toast("点赞失败");
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private void togglePostLike(Post post, UserFavoritesAdapter adapter) {
        interactHelper.getLikeState(false).removeObservers(this);
        interactHelper.getLikeState(true).observe(this, state -> onPostLikeResult(post, adapter, state));

        long requestId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        interactHelper.like(post.getLiked(), post.getId(), 3, requestId, getFeedType());
    }

    /**
     * Works like the article handler, but a failure also refreshes the post's row.
     */
    private void onPostLikeResult(Post post, UserFavoritesAdapter adapter, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            case 2: {
                ToastUtils.toast("点赞失败");
                adapter.refreshPost(post);
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            }
            default:
                break;
        }
    }

    private void toggleQuestionLike(Question question, UserFavoritesAdapter adapter) {
        interactHelper.getLikeState(false).removeObservers(this);
        interactHelper.getLikeState(true).observe(this, state -> onQuestionLikeResult(question,state));

        long requestId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        // Type code 5 marks a question, matching Favorite.
        interactHelper.like(question.getIsLiked(),question.getId(),5,requestId, getFeedType());
    }

    private void onQuestionLikeResult(Question question,LoadState2 state) {
        switch (state.getState()){
            case 1:
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.toast("点赞失败");
                interactHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same observer swap as the like methods, on the favorite state, with type code 3 for
     * a post.
     */
    private void togglePostFavor(Post post, UserFavoritesAdapter adapter) {
        interactHelper.getFavoriteState(false).removeObservers(this);
        interactHelper.getFavoriteState(true).observe(this, state -> onPostFavorResult(post, adapter, state));

        long requestId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        interactHelper.favorite(post.getFavored(), post.getId(), 3, requestId, getFeedType());
    }
    private void onPostFavorResult(Post post, UserFavoritesAdapter adapter, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                // If the flip leaves the flag false, the post is no longer a favorite and its row
                // is removed. A flip to true keeps the row.
                post.setFavored(!post.getFavored());
                if (!post.getFavored()){ // 取消收藏需要删掉这一条.
                    adapter.removePost(post);
                }
                interactHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 2:{
                // On failure the flag was not flipped, so true means the failed request was an
                // unfavor.
                if (post.getFavored()) {
                    ToastUtils.toast("取消收藏失败");
                } else {
                    ToastUtils.toast("收藏失败");
                }
                interactHelper.getFavoriteState(false).removeObservers(this);
                break;
            }
            default:
                break;
        }
    }

    private boolean onPostFollowClick(Post post) {
        followHelper.toggleFollow(this, post.getUserRelation(), followResult -> onFollowResult(post, followResult));
        return true;
    }

    /**
     * On success every row is redrawn. On failure only this post is refreshed.
     */
    private Boolean onFollowResult(Post post, Boolean followResult) {
        if (followResult) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.refreshPost(post);
        }
        return true;
    }
    /**
     * Feed type sent with every like and favorite request from this screen.
     */
    private String getFeedType() {
        return "vallenix.feeds.fav";
    }
}
