/*
 * Shows the user's saved items in a pull-to-refresh list, with a radio switch between two paged
 * sources. It also handles like, favorite, report, follow, forward, detail and image-view actions
 * on each item. onActivityCreated creates both loaders. loadData then binds one of them with a
 * freshly built ColumnFeedAdapter, which replaces the adapter field that later callbacks use.
 * Forward, detail and image taps route requests tagged 1970, 1992 and 1902, and onActivityResult
 * matches those codes to refresh the returned post or stop the view timer. Like and favorite
 * requests observe a state on the shared ExploreActionViewModel and update the item locally when
 * it reports.
 */
package com.vallenix.android.moment.collects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActionDialog;
import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.ColumnArticleListLoader;
import unnamed.ColumnFeedAdapter;
import unnamed.DeletePostViewModel;
import unnamed.ExploreActionViewModel;
import unnamed.FollowPostListLoader;
import unnamed.PagingView;
import unnamed.PagingViewModel;
import unnamed.PostActionLogger;
import unnamed.PostActionMenu;
import unnamed.PostViewTimer;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UserRelationFollowHelper;

/**
 * 我的收藏.
 */
public class CollectFragment extends FbFragment implements RefreshableFragment {

    @BindView
    SmartRefreshLayout refreshLayout;
    @BindView
    RecyclerView recyclerView;
    @BindView
    RadioGroup switcher;

    /**
     * Builds the content view and holds the loader and adapter bound to it; both tabs share it, so
     * rebinding swaps what the list shows.
     */
    private PagingView viewCreator = new PagingView();
    /**
     * Replaced on every loadData call by createAdapter and null until the first bind, which is why
     * onActivityResult and onFollowResult check it.
     */
    private ColumnFeedAdapter adapter;

    /**
     * Created in onActivityCreated; loadData binds articleSource for type 1 and postSource for
     * type 2, so neither may be used before then.
     */
    private FollowPostListLoader articleSource;
    private ColumnArticleListLoader postSource;

    /**
     * Also reports posts from the post favorite menu; built with the same source string that post
     * likes, favorites and image clicks pass.
     */
    private DeletePostViewModel postFavorHelper = new DeletePostViewModel(getFollowUserSource());
    /**
     * Shared by every like and favorite request for articles and posts, so each request first
     * drops this fragment's earlier observers on the state it uses.
     */
    private ExploreActionViewModel likeApi = new ExploreActionViewModel();
    /**
     * Started in showPostImages just before routing to the image viewer and stopped when that
     * screen returns with request code 1902.
     */
    private PostViewTimer statHelper = new PostViewTimer();
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewCreator.createView(inflater, container, AppResources2.layout.moment_collect_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loaders must exist before loadData runs, since it removes observers from both
        // whichever type it binds.
        articleSource = new FollowPostListLoader();
        postSource = new ColumnArticleListLoader();
        loadData(1);
        // Any checked id other than the column button falls back to type 1.
        switcher.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == AppResources2.id.switcher_column) {
                // 专栏收藏
                loadData(2);
            } else {
                loadData(1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches the type set on a routed request: 1970 by onPostForwardClick,
        // 1992 by onPostDetailClick, 1902 by showPostImages.
        switch (requestCode) {
            case 1970:
                // 转发之后，更新列表中的帖子
                if (resultCode == Activity.RESULT_OK && data != null && adapter != null) {
                    Post target = (Post) data.getSerializableExtra("FORWARD_TARGET_POST");
                    adapter.replacePost(target);
                }
                break;
            case 1992:
                // 从帖子详情返回，更新列表中的帖子
                if (data != null && adapter != null) {
                    Post target = (Post) data.getSerializableExtra(Post.class.getName());
                    adapter.replacePost(target);
                }
                break;
            case 1902:
                if (statHelper != null) {
                    statHelper.stop();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // Runs after every branch, including codes handed to the superclass, so the whole list
        // redraws on any result while an adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRefreshEnabled(boolean isEnabled) {
        // refreshLayout is null before the view binding assigns it and after unbind clears it.
        if (refreshLayout == null) {
            return;
        }
        // true always enables. false disables only when refreshLayout.isRefreshing() returns false.
        boolean isRefreshEnabled = isEnabled || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(isRefreshEnabled);
    }

    /**
     * Type 2 binds postSource and any other value binds articleSource; the last argument tells the
     * view whether the loader reports no further pages. A new adapter is built on each call, so
     * switching tabs discards the previous one.
     */
    private void loadData(int type) {
        // Drops this fragment's observers left by an earlier bind on postSource's results and
        // articleSource's load state before binding again.
        postSource.getResults().removeObservers(this);
        articleSource.getLoadState().removeObservers(this);
        if (type == 2) {
            viewCreator.bind(this, postSource, createAdapter(postSource), !postSource.hasMore());
        } else {
            viewCreator.bind(this, articleSource, createAdapter(articleSource), !articleSource.hasMore());
        }
    }

    /**
     * Wires the adapter's article and post callbacks to this fragment's handlers and gives it the
     * loader's loadNextPage for paging. The adapter is stored in the field before returning, and
     * the like and favorite handlers read that field when they run.
     */
    private ColumnFeedAdapter createAdapter(PagingViewModel loader) {
        ArticleActions articleActions = new ArticleActions.ArticleActionsBuilder()
                .setSecondaryAction(article -> onArticleLikeClick(article))
                .setPrimaryAction(article -> onArticleFavorClick(article))
                .buildWithFragment(this);
        PostActionMenu postActionMenu = new PostActionMenu.Builder()
                .setOnEdit(post -> onPostLikeClick(post))
                .setOnReport(post -> onPostFavorClick(post))
                .setOnAction(post -> requestFollowUser(post))
                .setOnForward(post -> onPostForwardClick(post))
                .setOnDetail(post -> onPostDetailClick(post))
                .setOnImagesView((post, position) -> showPostImages(post, position))
                .bindToFragment(this);
        adapter = new ColumnFeedAdapter(loader::loadNextPage, articleActions, postActionMenu);
        return adapter;
    }

    private Boolean onArticleLikeClick(Article article) {
        requestArticleLike(article, adapter);
        return true;
    }

    private Boolean onArticleFavorClick(Article article) {
        showArticleFavorMenu(article, adapter);
        return true;
    }

    /**
     * 点击了点赞按钮
     */
    private Boolean onPostLikeClick(Post post) {
        return requestPostLike(post, adapter);
    }

    /**
     * 点击了收藏
     */
    private Boolean onPostFavorClick(Post post) {
        return showPostFavorMenu(post, postFavorHelper, adapter);
    }

    /**
     * 点击帖子转发
     */
    private Boolean onPostForwardClick(Post post) {
        Statistics2.logEventWithId(30030009L);
        // Tagged 1970 so onActivityResult can swap in the post the forward screen returns.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/forward")
                .setType(1970)
                .addParam("post", post)
                .build();
        return Router.getInstance().route(this, request);
    }

    /**
     * 进入详情
     */
    private Boolean onPostDetailClick(Post post) {
        // 进入帖子详情
        Statistics2.logEventWithId(30030006L);
        Statistics2.logEventWithId(30030007L);
        // Tagged 1992; the post the detail screen returns, keyed by the Post class name, replaces
        // the list copy.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/detail")
                .setType(1992)
                .addParam("post", post)
                .build();
        return Router.getInstance().route(this, request);
    }

    /**
     * Jumps to the first item and forces refresh and load-more on, without the isRefreshing check
     * that setRefreshEnabled applies; neither view is null-checked here.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        viewCreator.setLoadMoreEnabled(true);
    }

    /**
     * Sends a like or unlike for an article, passing the current isLike value with type 1; reqId
     * is -1 when the article has no extend info.
     */
    private void requestArticleLike(final Article article, final ColumnFeedAdapter adapter) {
        // Removes earlier observers so a previous request's listener does not also handle this
        // response.
        likeApi.getLikeState(false).removeObservers(this);
        likeApi.getLikeState(true).observe(this, (result) -> {
            switch (result.getStatus()) {
                // Status 1 flips the flag, then adjusts the count from the new flag: liked false
                // with 10 likes becomes liked true with 11.
                case 1:
                    article.setLike(!article.isLike());
                    article.setLikeNum(article.getLikeNum() + (article.isLike() ? +1 : -1));
                    // Removing the observer after a final status means each response is handled
                    // once.
                    likeApi.getLikeState(false).removeObservers(this);
                    break;
                // Status 2 leaves the model unchanged and redraws the row from it; other statuses
                // are ignored and the observer stays attached.
                case 2:
                    ToastUtils.show("点赞失败");
                    adapter.replaceArticle(article);
                    likeApi.getLikeState(false).removeObservers(this);
                    break;
                default:
                    break;
            }
        });
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1L;
        likeApi.like(article.isLike(), article.getId(), 1, reqId, getFollowSource());
    }

    /**
     * 帖子的点赞
     */
    private boolean requestPostLike(final Post post, final ColumnFeedAdapter adapter) {
        likeApi.getLikeState(false).removeObservers(this);
        likeApi.getLikeState(true).observe(this, (result) -> {
            switch (result.getStatus()) {
                case 1:
                    post.setLiked(!post.getLiked());
                    post.setLikeNum(post.getLikeNum() + (post.getLiked() ? +1 : -1));
                    likeApi.getLikeState(false).removeObservers(this);
                    break;
                case 2:
                    ToastUtils.show("点赞失败");
                    adapter.replacePost(post);
                    likeApi.getLikeState(false).removeObservers(this);
                    break;
                default:
                    break;
            }
        });
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L;
        // The request reads getLiked before any toggle, so false means this call is a like.
        likeApi.like(post.getLiked(), post.getId(), 3, reqId, getFollowUserSource());
        // 仅在点赞（而非取消点赞）时打点
        if (!post.getLiked()) {
            Statistics2.logEventWithId(30030008L);
        }
        return true;
    }

    /**
     * 点击了关注/取消关注,统一使用 toggle
     */
    private boolean requestFollowUser(final Post post) {
        followHelper.toggleFollow(this, post.getUserRelation(), success -> {
            onFollowResult(post, success);
            return true;
        });
        return true;
    }

    /**
     * With no adapter nothing happens; on success the whole list redraws, and on failure only this
     * post is replaced from its model.
     */
    private Boolean onFollowResult(Post post, Boolean success) {
        if (adapter == null) {
            return true;
        }
        if (success) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.replacePost(post);
        }
        return true;
    }

    /**
     * 点击收藏触发的浮层
     */
    private boolean showArticleFavorMenu(final Article article, ColumnFeedAdapter adapter) {
        new ActionDialog()
                .setCancelText(getString(AppResources2.string.cancel))
                .addItem(article.isFavor() ? "取消收藏" : "收藏本条内容")
                .addItem("举报")
                .setOnItemClick((position, item) -> onArticleFavorMenuClick(article, adapter, position, item))
                .setOnCancelClick(CollectFragment::logCancelClick)
                .show(refreshLayout);
        return true;
    }

    private void onArticleFavorMenuClick(Article article, ColumnFeedAdapter adapter, int position, ActionDialog.OnItemClick item) {
        // Any position other than 0 is treated as the report item.
        if (position == 0) {
            // 收藏OR取消收藏
            requestArticleFavor(article, adapter);
        } else {
            // 举报
            ArticleActionLogger.logDislike(article, 2);
        }
    }

    /**
     * Logs the same cancel event as logCancelTap; the article menu uses this one.
     */
    private static void logCancelClick(View item) {
        Statistics2.logEventWithId(30040112L, "state", "取消");
    }

    /**
     * Toggles an article's favorite with type 1 and the follow source string, sending the current
     * isFavor value. On status 1 the flag flips and the row redraws; on status 2 the toast text
     * comes from the unflipped flag, so a failed unfavorite is reported as such.
     */
    protected void requestArticleFavor(final Article article, final ColumnFeedAdapter adapter) {
        likeApi.getFavoriteState(false).removeObservers(this);
        likeApi.getFavoriteState(true).observe(this, (result) -> {
            switch (result.getStatus()) {
                case 1:
                    article.setFavor(!article.isFavor());
                    adapter.replaceArticle(article);
                    likeApi.getFavoriteState(false).removeObservers(this);
                    break;
                case 2:
                    ToastUtils.show(article.isFavor() ? "取消收藏失败" : "收藏失败");
                    likeApi.getFavoriteState(false).removeObservers(this);
                    break;
                default:
                    break;
            }
        });
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1L;
        likeApi.favorite(article.isFavor(), article.getId(), 1, reqId, getFollowSource());
    }

    /**
     * 显示交互浮层
     */
    private boolean showPostFavorMenu(final Post post, DeletePostViewModel postFavorHelper, ColumnFeedAdapter adapter) {
        new ActionDialog()
                .setCancelText(getString(AppResources2.string.cancel))
                .addItem(post.getFavored() ? "取消收藏" : "收藏本条内容")
                .addItem("举报")
                .setOnItemClick((position, item) -> onPostFavorMenuClick(post, adapter, postFavorHelper, position, item))
                .setOnCancelClick(CollectFragment::logCancelTap)
                .show(refreshLayout);
        return true;
    }

    private void onPostFavorMenuClick(Post post, ColumnFeedAdapter adapter, DeletePostViewModel postFavorHelper, int position, ActionDialog.OnItemClick item) {
        // Position 0 toggles the favorite; any other position reports the post through
        // postFavorHelper with 2.
        if (position == 0) {
            // 收藏OR取消收藏
            requestPostFavor(post, adapter);
        } else {
            // 举报
            postFavorHelper.reportPost(post, 2);
        }
    }

    private static void logCancelTap(View view) {
        Statistics2.logEventWithId(30040112L, "state", "取消");
    }

    /**
     * Post counterpart of requestArticleFavor with type 3 and the user source string; on failure
     * it also redraws the row from the unchanged model.
     */
    private void requestPostFavor(final Post post, final ColumnFeedAdapter adapter) {
        likeApi.getFavoriteState(false).removeObservers(this);
        likeApi.getFavoriteState(false).observe(this, (result) -> {
            switch (result.getStatus()) {
                case 1:
                    post.setFavored(!post.getFavored());
                    adapter.replacePost(post);
                    likeApi.getFavoriteState(false).removeObservers(this);
                    break;
                case 2:
                    if (post.getFavored()) {
                        ToastUtils.show("取消收藏失败");
                    } else {
                        ToastUtils.show("收藏失败");
                    }
                    adapter.replacePost(post);
                    likeApi.getFavoriteState(false).removeObservers(this);
                    break;
                default:
                    break;
            }
        });
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L;
        likeApi.favorite(post.getFavored(), post.getId(), 3, reqId, getFollowUserSource());
    }

    /**
     * 显示大图
     *
     */
    @NonNull
    private Boolean showPostImages(Post post, Integer position) {
        PostActionLogger.logClick(post, 2, getFollowUserSource());
        List<Image> images = new LinkedList<>();
        for (String url : post.getImgUrls()) {
            Image image = new Image();
            image.setPath(url);
            images.add(image);
        }
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .addParam("initIndex", position)
                .addParam("images", images)
                .addParam("action", "save")
                .setType(1902)
                .build();
        // The view timer starts before routing and is stopped in onActivityResult under code 1902.
        statHelper.start(post, getFollowUserSource());
        return Router.getInstance().route(this, request);

    }

    /**
     * Source string for article like and favorite requests.
     */
    private String getFollowSource() {
        return "vallenix.feeds.follow.source.dongtai";
    }

    /**
     * Source string for post requests, image-click logs, the view timer and postFavorHelper.
     */
    private String getFollowUserSource() {
        return "vallenix.feeds.follow.user.dongtai";

    }
}
