/*
 * Shows one post and its comment thread and lets the viewer like, favorite, follow, comment,
 * reply, delete, share and forward. onCreate calls loadPost, and DetailViewModel either hands back
 * the post it was given or fetches the post and the author relation on an io thread. Success
 * stores the post and builds the views in initViews; failure shows a toast and finishes. Each
 * action observes a view-model LiveData result, mutates the shared post or comment in place on
 * success, rebinds the action bar or adapter, and detaches its observer. finish returns the final
 * like, favorite and count state to the caller as an Attribute.
 */
package com.vallenix.android.moment.post.detail;

import io.reactivex.Observable;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.article.activity.ArticleDetailActivity;
import com.vallenix.android.moment.comment.CommentActionsView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.list.data.Attribute;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.user.data.UserRelation;
import com.vallenix.android.network.api2.data.ListResponse;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.google.gson.reflect.TypeToken;

import unnamed.ApiRequest;
import unnamed.ApiResultObserver;
import unnamed.BaseViewModel;
import unnamed.CollectionUtils;
import unnamed.CommentList;
import unnamed.CommentViewModel;
import unnamed.ExploreActionViewModel;
import unnamed.LiveSubject;
import unnamed.LoadState2;
import unnamed.NetworkCalls;
import androidx.lifecycle.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.PostActionLogger;
import unnamed.PostActionMenu;
import unnamed.PostContentUtils;
import unnamed.PostDetailCommentAdapter;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.UserRelationFollowHelper;
import unnamed.UserSession;
import unnamed.WebAppUrlBuilder;

/**
 * Two routes: one carries the id in the path, the other relies on request parameters.
 */
@Route({"/{device}/post/detail", "/{device}/post/detail/{postId}"})
public class PostDetailActivity extends BaseActivity {


    // May arrive complete from the caller. onLoadResult replaces it with the loaded instance, and
    // a forward result can replace it again.
    @RequestParam
    private Post post;

    // Filled from the path variable or the "id" parameter. It is only read when the post must be
    // fetched.
    @PathVariable
    @RequestParam(alternate = "id")
    private long postId;

    @BindView
    RecyclerView recyclerView;

    @BindView
    CommentActionsView commentActionsView;

    private PostDetailCommentAdapter adapter;

    private CommentList commentList;
    private CommentViewModel commentViewModel;
    // Shared by post likes, comment likes and favorites. Post and comment likes observe the same
    // like state, so each clears every existing observer before attaching its own.
    private ExploreActionViewModel exploreActionViewModel = new ExploreActionViewModel();

    private PullRefreshPager<BaseData, Long, RecyclerView.ViewHolder> pager =
            new PullRefreshPager<>();

    // Taken from elapsedRealtime so the stay duration logged in onDestroy is unaffected by
    // wall-clock changes.
    private long startTime;
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.logEventWithId(30040106L);
        startTime = SystemClock.elapsedRealtime();

        // A restored instance (after a rotation) loads again too: nothing restores its views.
        loadPost();
    }

    @Override
    public void onDestroy() {
        // Stay time is the elapsed difference: created at 10000 ms and destroyed at 25000 ms logs
        // 15000.
        PostActionLogger.logStay(post, SystemClock.elapsedRealtime() - startTime, 1, getPageId());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1970 is the type set in forwardPost's request, so only returns from the forward route
        // are handled here. Every other request code goes to the superclass.
        if (requestCode != 1970) { // 前往转发页面
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 从转发页面返回
        if (resultCode == RESULT_OK && data != null) {
            // The forward screen returns an updated post. It replaces both the field and the
            // adapter's post item, and position 0 is redrawn because the post sits there.
            Post newPost = (Post) data.getSerializableExtra("FORWARD_TARGET_POST");
            if (adapter != null && newPost != null) {
                post = newPost;
                adapter.replaceItem(post);
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is swallowed whenever the adapter reports isPostDetailReady; only
        // otherwise does the activity close.
        if (adapter != null && adapter.isPostDetailReady()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_post_detail_activity;
    }

    // The result is set only when a post exists, so a failed load returns no Attribute. Type 3 is
    // the same target-type code that is passed for post likes, favorites and comments.
    @Override
    public void finish() {
        //更新attribute状态
        if (post != null) {
            Attribute attribute = new Attribute();
            attribute.setType(3);
            attribute.setId(post.getId());
            attribute.setFavorite(post.getFavored());
            attribute.setLike(post.getLiked());
            attribute.setLikeNum(post.getLikeNum());
            attribute.setCommentNum(post.getCommentNum());

            Intent intent = new Intent();
            intent.putExtra(Attribute.class.getName(), attribute);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    // Needs a non-null post, and is only called after a successful load. commentViewModel must
    // exist before bindCommentActions runs, because showCommentInput observes it.
    private void initViews() {
        pager.bindViews(findViewById(R.id.container));

        commentList = new CommentList(post, post.getId(), 3);
        commentViewModel = new CommentViewModel(getPageId());

        adapter = new PostDetailCommentAdapter(
                commentList::loadNextPage,
                createActionMenu(),
                createCommentListener(post)
        );

        pager.bind(this, commentList, adapter);
        bindCommentActions(commentActionsView, post);

        commentActionsView.resetInput(false);
    }

    private void loadPost() {
        // Each call builds a new view model, and its state is observed for this activity's
        // lifecycle.
        final DetailViewModel viewModel = new DetailViewModel(postId, post);
        viewModel.load().observe(this, this::onLoadResult);
    }

    private void onLoadResult(LoadState2 loadState) {
        // The state 0 that load emits first is ignored. Only 1 (loaded) and 2 (failed) are acted
        // on.
        switch (loadState.getState()) {
            case 1:
                post = (Post) loadState.getData();
                initViews();
                break;
            case 2:
                ToastUtils.showRes(R.string.network_error);
                finish();
                break;
        }
    }

    private PostActionMenu createActionMenu() {
        // Menu wiring: the edit slot toggles the like, the action slot toggles following, and the
        // forward slot opens the forward screen.
        return new PostActionMenu.Builder()
                .setOnEdit(this::toggleLike)
                .setOnAction(this::onFollowClick)
                .setOnForward(this::forwardPost)
                .bindToActivity(this);
    }

    private Boolean toggleLike(Post post) {
        likePost(post, adapter);
        return true;
    }

    // The request type 1970 is the code onActivityResult later checks. The router's boolean result
    // is returned to the menu.
    private Boolean forwardPost(Post post) {
        Statistics2.logEventWithId(30040308L);
        final ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/forward")
                .setType(1970)
                .addParam("post", post)
                .build();
        return Router.getInstance().route(this, request);
    }

    private void likePost(Post post, PostDetailCommentAdapter adapter) {
        // Clears every observer on the like state, including any left by a comment like, so only
        // this post's callback sees the next result.
        exploreActionViewModel.getLikeState(false).removeObservers(this);
        exploreActionViewModel.getLikeState(true).observe(this,
                loadState -> onLikeResult(post, adapter, loadState));
        // Falls back to -1 when the post has no extend info; the same fallback is used for every
        // reqId below.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        exploreActionViewModel.like(post.getLiked(), post.getId(), 3, reqId, getPageId());

        // The state is read before any result arrives, so the event is logged only when the tap is
        // a like, not an unlike.
        if (!post.getLiked()) {
            Statistics2.logEventWithId(30040304L);
        }
    }

    // Success flips the flag first and then adjusts the count using the new flag. For example,
    // liked false with 10 likes becomes liked true with 11. The observer is dropped after either
    // outcome, so a later comment like cannot flip the post.
    private void onLikeResult(Post post, PostDetailCommentAdapter adapter, LoadState2 loadState) {
        switch (loadState.getState()) {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                exploreActionViewModel.getLikeState(false).removeObservers(this);
                break;

            case 2:
                ToastUtils.show("点赞失败");
                // On failure the post is unchanged, and item 0 is redrawn from it.
                adapter.notifyItemChanged(0);
                exploreActionViewModel.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private boolean onFollowClick(Post post) {
        // The relation passed in already carries the author id as its target, because
        // getUserRelation sets it on every read.
        followHelper.toggleFollow(this, post.getUserRelation(), follow -> onFollowResult(post, follow));
        if (post.getUserRelation() != null && !post.getUserRelation().isFollow()) {
            Statistics2.logEventWithId(30040309L);
        }
        return true;
    }

    // Ignores the follow flag it receives and simply redraws the post at position 0.
    private Boolean onFollowResult(Post post, Boolean follow) {
        if (adapter != null) {
            adapter.replaceItem(post);
            adapter.notifyItemChanged(0);
        }
        return true;
    }

    @NonNull
    private CommentViewHolder.ViewHolderActionListener createCommentListener(Post post) {
        return new CommentViewHolder.ViewHolderActionListener() {
            @Override
            public void onDeleteClick(Comment comment, int position) {
                deleteComment(comment);
            }

            @Override
            public void onLikeClick(Comment comment, int position) {
                likeComment(comment);
            }

            @Override
            public void onUnlikeClick(Comment comment, int position) {
                likeComment(comment);
            }

            @Override
            public void onContentClick(Comment comment, int position) {
                showCommentInput(commentActionsView, post, comment);
            }

            @Override
            public void onSecondaryClick(Comment comment, int position) {
                Router.getInstance().route(
                        getActivity(),
                        new ApiRequest.Builder()
                                .setUrl("/article/comment/detail")
                                .addParam("primaryComment", comment)
                                .addParam("reqId", Long.valueOf(post.getExtendInfo() != null ?
                                        post.getExtendInfo().getReqId() : -1L))
                                .build()
                );
            }

            @Override
            public void onAvatarClick(Comment comment, int position) {
                Router.getInstance().routeUrl(
                        getActivity(),
                        "/moment/home/" + comment.getSenderUser().getUserId()
                );
            }
        };
    }

    private void bindCommentActions(CommentActionsView view, Post post) {
        // With a null comment, the input starts in top-level mode, where a send comments on the
        // post itself.
        showCommentInput(view, post, null);
        bindCommentCount(view, post);
        bindFavorite(view, post);
        bindCommentIcon(view, post);
    }

    private void showCommentInput(CommentActionsView view, Post post, Comment comment) {
        // Tourist sessions get a dialog and nothing is bound, so the send action and the result
        // observer stay as they were.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return;
        }

        // Example: replying to a sender displayed as Ann shows the hint "回复：Ann". Without a
        // sender, the default hint is used.
        String hint = comment != null && comment.getSenderUser() != null ?
                String.format("回复：%s", comment.getSenderUser().getDisplayName()) :
                getString(R.string.comment_add_hint);

        view.setSendAction(hint,
                text -> submitComment(view, post, comment, text));

        // Re-observes the add result with this reply target, so a result never reaches the
        // callback of an earlier target.
        commentViewModel.getAddResult(false).removeObservers(this);
        commentViewModel.getAddResult(true).observe(this,
                loadState -> onCommentResult(comment, post, view, loadState));

        Statistics2.logEventWithId(30040305L);
    }

    // A null comment sends a top-level comment on the post id with type 3. Otherwise it sends a
    // reply to the comment id with type 2.
    private Boolean submitComment(CommentActionsView view, Post post, Comment comment, String text) {
        view.resetInput(false);
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        if (comment == null) {
            commentViewModel.addComment(text, post.getId(), 3, reqId);
        } else {
            commentViewModel.addComment(text, comment.getId(), 2, reqId);
        }
        return true;
    }

    // On success only top-level comments raise the post's count, since replies leave it alone. The
    // new comment is inserted at the index the adapter returns, and the list scrolls there.
    // showCommentInput then returns the input to top-level mode and re-attaches the observer
    // removed above. On failure the observer stays attached, so a resend reports here again.
    private void onCommentResult(Comment comment, Post post, CommentActionsView view, LoadState2 loadState) {
        switch (loadState.getState()) {
            case 1:
                commentViewModel.getAddResult(false).removeObservers(this);

                if (comment == null) {
                    post.setCommentNum(post.getCommentNum() + 1);
                    bindCommentCount(view, post);
                }

                Comment content = (Comment) loadState.getData();
                int index = adapter.addComment(comment, content);
                recyclerView.scrollToPosition(index);

                view.resetInput(true);
                showCommentInput(view, post, null);

                break;

            case 2:
                ToastUtils.show("评论失败");
                break;
        }
    }

    // Takes a View so it can serve directly as the comment-count click listener.
    private void scrollToTop(View v) {
        recyclerView.scrollToPosition(0);
    }

    private void bindCommentCount(CommentActionsView view, Post post) {
        view.setCommentCount(post.getCommentNum(), this::scrollToTop);
    }

    // Called both at setup and after each successful toggle to redraw. The event is logged every
    // time the bound state is unfavored, including right after an unfavorite.
    private void bindFavorite(CommentActionsView view, Post post) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return;
        }

        view.setFavoriteState(post.getFavored(),
                v -> toggleFavorite(post, view, v));

        if (!post.getFavored()) {
            Statistics2.logEventWithId(30040306L);
        }
    }

    private void toggleFavorite(Post post, CommentActionsView view, View v) {
        exploreActionViewModel.getFavoriteState(false).removeObservers(this);
        exploreActionViewModel.getFavoriteState(true).observe(this,
                loadState -> onFavoriteResult(post, view, loadState));
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        // Passes the current state, which tells the view model which way to toggle.
        exploreActionViewModel.favorite(post.getFavored(), post.getId(), 3, reqId, getPageId());
    }

    private void onFavoriteResult(Post post, CommentActionsView view, LoadState2 loadState) {
        switch (loadState.getState()) {
            case 1:
                // Flips the flag first, so bindFavorite redraws the new state.
                post.setFavored(!post.getFavored());
                bindFavorite(view, post);

                exploreActionViewModel.getFavoriteState(false).removeObservers(this);
                break;

            case 2:
                ToastUtils.show("收藏失败");
                exploreActionViewModel.getFavoriteState(false).removeObservers(this);
                break;
        }
    }

    // Binds only the share listener, which shares the same post instance.
    private void bindCommentIcon(CommentActionsView commentActionsView, Post post) {
        // 分享图标
        commentActionsView.setShareListener(v -> onShareClick(post, v));
    }

    private void onShareClick(Post post, View v) {
        Statistics2.logEventWithId(30020021L, "type", "动态");
        sharePost(post);
    }

    // The anonymous observer detaches itself after one result. A success removes the comment,
    // decreases the post's count by one and redraws the count.
    private void deleteComment(Comment comment) {
        commentViewModel.getRemoveResult(false).removeObservers(this);
        commentViewModel.getRemoveResult(true).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onDeleteResult((LoadState2) o);
            }

            public void onDeleteResult(@Nullable LoadState2 loadState) {
                switch (loadState.getState()) {
                    case 1:
                        adapter.delete(comment);

                        post.setCommentNum(post.getCommentNum() - 1);
                        bindCommentCount(commentActionsView, post);

                        commentViewModel.getRemoveResult(false).removeObserver(this);
                        break;

                    case 2:
                        commentViewModel.getRemoveResult(false).removeObserver(this);
                        break;
                }
            }
        });
        commentViewModel.removeComment(comment.getId(), getPageId(),
                post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L);
    }

    // Comment likes use target type 2 and always send reqId -1. Success flips the flag, adjusts
    // the count by the new state (for example 4 likes and not liked becomes 5 and liked), and
    // redraws the comment.
    private void likeComment(Comment comment) {
        exploreActionViewModel.getLikeState(false).removeObservers(this);
        exploreActionViewModel.getLikeState(true).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCommentLikeResult((LoadState2) o);
            }

            public void onCommentLikeResult(@Nullable LoadState2 loadState) {
                switch (loadState.getState()) {
                    case 1:
                        comment.setIsLike(!comment.isLike());
                        comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));

                        adapter.replaceItem(comment);

                        exploreActionViewModel.getLikeState(false).removeObserver(this);
                        break;

                    case 2:
                        exploreActionViewModel.getLikeState(false).removeObserver(this);
                        break;
                }
            }
        });
        exploreActionViewModel.like(comment.isLike(),
                comment.getId(), 2, -1L, getPageId());
    }

    // The share text is the post's plain content followed by a space and its URL. The thumbnail is
    // the first image when the list is not empty, and the share info reaches the dialog through a
    // Bundle.
    private void sharePost(Post post) {
        ShareInfo shareInfo = new ShareInfo();

        String plainText = String.valueOf(PostContentUtils.toContentItems(post).toSpannable());
        shareInfo.setTitle(plainText);
        shareInfo.setText(plainText + " " + post.getContentUrl());
        shareInfo.setDescription(plainText);
        shareInfo.setJumpUrl(post.getContentUrl());

        if (CollectionUtils.isNotEmpty(post.getImgUrls())) {
            shareInfo.setThumbUrl(post.getImgUrls().get(0));
        }
        Bundle args = new Bundle();
        args.putSerializable(ShareInfo.class.getName(), shareInfo);

        mContextDelegate.showDialog(ArticleDetailActivity.FeedDetailShareFragment.class, args);

        PostActionLogger.logImpression(post, getPageId());
    }

    // Fixed page id used for logging and for the view models' page context.
    private String getPageId() {
        return "vallenix.feeds.quanzi.detail";
    }


    // Loads the post for the screen. load emits 0, then either emits the given post at once as
    // state 1 or starts a background fetch.
    static class DetailViewModel extends BaseViewModel {
        private final long postId;
        private Post post;
        private LiveSubject<LoadState2> state = new LiveSubject<>();

        private DetailViewModel(long postId, Post post) {
            this.postId = postId;
            this.post = post;
        }

        public LiveData<LoadState2> load() {
            state.emit(new LoadState2(0));

            // The network path is taken when there is no post or the post has no author relation.
            // A post given without a relation is reused there, and only the relation is fetched.
            if (post == null || post.getUserRelation() == null) {
                fetchPost();
            } else {
                state.emit(new LoadState2(1, "", post));
            }

            return state;
        }

        private void fetchPost() {
            // getPost runs on the io scheduler, its post goes on to the relation request, and the
            // result is delivered to state through ApiResultObserver.
            NetworkCalls.requestAsync(this::getPost)
                    .flatMap(this::attachRelation)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ApiResultObserver(state));
        }

        private Post getPost() throws Exception {
            // Fetches only when there is no post or the post reads as not unbroken. The fetched
            // post is kept in the field.
            if (post == null || !post.isUnbroken()) {
                final RequestParams params = new RequestParams();
                params.addParam("postId", postId);
                post = NetworkCalls.requestObject(
                        WebAppUrlBuilder.buildUrl("/post/info"),
                        params,
                        Post.class
                );
            }
            return post;
        }

        /**
         * If the relation request fails, the post is passed on without a relation, so the load
         * itself does not fail.
         */
        private Observable<Post> attachRelation(final Post post) {
            return NetworkCalls
                    .requestAsync(() -> fetchRelation(post))
                    .onErrorReturnItem(post);
        }

        /**
         * Asks for the relations of the author alone and keeps the first entry. An empty or null
         * response leaves the relation as it was.
         */
        private Post fetchRelation(Post post) throws Exception {
            final RequestParams params = new RequestParams();
            params.addParam("userIdList", post.getUserInfo().getUserId());
            final ListResponse<UserRelation> response = NetworkCalls.requestObject(
                    WebAppUrlBuilder.buildUrl("/user/relation"),
                    params,
                    new TypeToken<ListResponse<UserRelation>>() {
                    }.getType(),
                    false);
            if (response != null && CollectionUtils.isNotEmpty(response.getDatas())) {
                post.setUserRelation(response.getDatas().get(0));
            }
            return post;
        }
    }
}
