/*
 * Shows one user's posts in a pull-to-refresh list and handles the per-post actions: like,
 * favorite, report, delete and forward. onActivityCreated builds a UserPostPager for the user id
 * in the arguments, scoped to the activity. It also builds a PostActionMenu whose callbacks point
 * back into this fragment and a UserPostsAdapter, then hands all three to the PullRefreshPager.
 * Like and favorite requests go through ExploreActionViewModel and are answered through LiveData
 * observers attached on each tap, while deletion and reporting go through the UserPostPager.
 * Results from the forward screen and from request code 1992 come back through onActivityResult
 * and update the adapter in place.
 */
package com.vallenix.android.moment.post.homepage.post;

import unnamed.ViewModelFactories;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.post.data.Post;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ActionSheetBuilder;
import unnamed.LoadState2;
import unnamed.AppResources2;
import unnamed.ExploreActionViewModel;
import unnamed.PostActionMenu;
import unnamed.PullRefreshPager;
import unnamed.RefreshableFragment;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.TouristSession;
import unnamed.ToastUtils;
import unnamed.UserPostPager;
import unnamed.UserPostsAdapter;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class UserPostsFragment extends FbFragment implements RefreshableFragment {

    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;

    /**
     * Owns the list view: it inflates the content in createContentView and is wired to the
     * ViewModel and adapter in onActivityCreated.
     */
    private PullRefreshPager<Post, Long, UserPostsViewHolder> listAdapter = new PullRefreshPager<>();
    /**
     * Sends like and favorite requests; its LiveData states drive onLikeResult and onFavorResult.
     */
    private ExploreActionViewModel actionHelper = new ExploreActionViewModel();

    /**
     * Null until onActivityCreated, which is why onActivityResult and addPost check it and adapter
     * before use.
     */
    private UserPostPager viewModel;
    private UserPostsAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listAdapter.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing arguments bundle throws here, and a missing key reads as 0.
        long userId = getArguments().getLong("user.id");

        // Scoped to the activity, so other requests for UserPostPager from the same activity get
        // the same instance; the factory supplies the user id when it is first created.
        viewModel = ViewModelProviders.of(getActivity(), ViewModelFactories.wrap(new UserPostPager.Factory(userId))).get(UserPostPager.class);
        // Report opens the more sheet, edit toggles the like, and forward opens the forward
        // screen.
        PostActionMenu actionMenu = new PostActionMenu.Builder()
                .setOnReport(this::onMoreClick)
                .setOnEdit(this::onLikeClick)
                .setOnForward(this::onForwardClick)
                .bindToFragment(this);
        // The adapter gets loadNextPage so it can ask for more rows itself.
        adapter = new UserPostsAdapter(viewModel::loadNextPage, actionMenu);

        listAdapter.bind(this, viewModel, adapter, false);
        viewModel.refreshIfEmpty();
        // The feed data LiveData carries the delete progress handled in onDeleteStateChanged.
        viewModel.getFeedData().observe(this, this::onDeleteStateChanged);
    }

    /**
     * Wired to the menu's edit callback; it always reports the event as handled.
     */
    private Boolean onLikeClick(Post post) {
        likePost(post, adapter);
        return true;
    }

    private Boolean onForwardClick(Post post) {
        StatLogger.logEventWithId(30040506L);

        // 1970 is the request code handled in onActivityResult
        RouteRequest routeRequest = new RouteRequest.Builder().setUrl("/moment/post/forward").setType(1970).addParam("post", post).build();
        return Router.getInstance().dispatchRoute(this, routeRequest);
    }

    /**
     * Status 0 shows a loading dialog. Status 1 closes it and removes the post carried in the
     * result. Status 2 closes it and shows a failure toast. Any other status is ignored.
     */
    private void onDeleteStateChanged(LoadState2 result) {
        switch (result.getStatus()) {
            case 0:
                getDialogManager().showLoading(getActivity(), "正在删除");
                break;
            case 1:
                getDialogManager().dismissLoading();
                adapter.removePost((Post) result.getData());
                break;
            case 2:
                getDialogManager().dismissLoading();
                ToastUtils.show("删除失败");
                break;
            default:
                break;
        }
    }

    @NonNull
    private Boolean onMoreClick(Post post) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristSession.showTouristDialog(getFbActivity(), false);
            return false;
        }

        if (post.getUserInfo().getUserId() == UserSession.getInstance().getUserId()) {
            new ActionSheetBuilder()
                    .setCancelText(getString(AppResources2.string.cancel))
                    .addItem("删除本条动态")
                    .setItemListener((which, item) -> deletePost(post, which, item))
                    .setCancelListener(UserPostsFragment::onDeleteMenuCancel)
                    .show(ptrFrameLayout);
        } else {
            new ActionSheetBuilder()
                    .setCancelText(getString(AppResources2.string.cancel))
                    .addItem(post.getFavored() ? "取消收藏" : "收藏本条内容")
                    .addItem("举报")
                    .setItemListener((which, item) -> onFavorMenuSelected(post, which, item))
                    .setCancelListener(UserPostsFragment::onReportMenuCancel)
                    .show(ptrFrameLayout);
        }
        return true;
    }

    /**
     * The item index is not checked because the owner's sheet has only one item.
     */
    private void deletePost(Post post, int which, ActionSheetBuilder.Item item) {
        viewModel.delete(post);
    }

    /**
     * Both cancel listeners log the same event id with the same state value.
     */
    private static void onDeleteMenuCancel(View view) {
        StatLogger.logEventWithId(30040112L, "state", "取消");
    }

    /**
     * Index 0 is the favorite toggle; any other index, here the report item at 1, goes to
     * viewModel.updatePost with 2.
     */
    private void onFavorMenuSelected(Post post, int which, ActionSheetBuilder.Item item) {
        if (which == 0) {
            favorPost(post, adapter);
        } else {
            viewModel.updatePost(post, 2);
        }
    }

    private static void onReportMenuCancel(View view) {
        StatLogger.logEventWithId(30040112L, "state", "取消");
    }

    /**
     * Each tap attaches a new observer that captures this post and adapter. Observers on
     * getLikeState(false) are removed first, and again in onLikeResult once status 1 or 2 arrives.
     */
    private boolean likePost(Post post, UserPostsAdapter adapter) {
        actionHelper.getLikeState(false).removeObservers(this);
        actionHelper.getLikeState(true).observe(this, (result) -> onLikeResult(post, adapter, result));

        // Without extend info the request carries -1 as its trace id.
        long trace = post.getExtendInfo() == null ? -1 : post.getExtendInfo().getReqId();
        actionHelper.like(post.getLiked(), post.getId(), 3, trace, getStatisticsTag());

        return true;
    }

    /**
     * On status 1 the liked flag flips and the count moves with it: liked false with 10 likes
     * becomes liked true with 11. On status 2 a toast is shown and the row is redrawn from the
     * unchanged post. Other statuses leave the observer attached.
     */
    private void onLikeResult(Post post, UserPostsAdapter adapter, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));

                actionHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.show("点赞失败");

                adapter.updatePost(post);
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private void favorPost(Post post, UserPostsAdapter adapter) {
        actionHelper.getFavoriteState(false).removeObservers(this);
        actionHelper.getFavoriteState(true).observe(this, (result) -> onFavorResult(post, adapter, result));

        long trace = post.getExtendInfo() == null ? -1 : post.getExtendInfo().getReqId();
        actionHelper.favorite(post.getFavored(), post.getId(), 3, trace, getStatisticsTag());
    }

    /**
     * On status 1 the favored flag flips and the row is redrawn. On status 2 the toast text is
     * chosen from the flag as it still stands, so a post that was favored reports that removing it
     * failed. Both cases then remove the observers.
     */
    private void onFavorResult(Post post, UserPostsAdapter adapter, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                post.setFavored(!post.getFavored());
                adapter.updatePost(post);

                actionHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 2:
                if (post.getFavored()) {
                    ToastUtils.show("取消收藏失败");
                } else {
                    ToastUtils.show("收藏失败");
                }
                actionHelper.getFavoriteState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1970:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Post post = (Post) data.getSerializableExtra(Post.class.getName());
                    if (post != null) {
                        if (viewModel != null && viewModel.getOwnerId() == UserSession.getInstance().getUserId()) {
                            addPost(post);
                        }

                        Post forwardPost = (Post) data.getSerializableExtra("FORWARD_TARGET_POST");
                        if (adapter != null && forwardPost != null) {
                            adapter.updatePost(forwardPost);
                        }
                    }
                }
                break;
            case 1992:
                if (data != null && adapter != null) {
                    Post updatePost = (Post) data.getSerializableExtra(Post.class.getName());
                    adapter.updatePost(updatePost);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    /**
     * prependPost returns the inserted position, and a negative value means no row was added, so
     * nothing is notified. The list scrolls to the top either way.
     */
    public void addPost(Post post) {
        if (viewModel != null && adapter != null) {
            int pos = viewModel.prependPost(post);
            if (pos >= 0) {
                adapter.notifyItemInserted(pos);
            }
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Constant tag sent with every like and favorite request.
     */
    private String getStatisticsTag() {
        return "vallenix.feeds.personal.dongtai";
    }
}
