/*
 * Shows post search results in a pull-to-refresh list and handles the actions a user can take on
 * each post. onActivityCreated builds a PostActionMenu of callbacks and hands it to a
 * PostListAdapter whose next-page callback is searchLoader.loadNextPage; listHelper then binds the
 * fragment, loader and adapter, and exposure tracking starts on the list. setKeyword passes the
 * query to the loader. Detail, forward and image actions log a statistics event and dispatch an
 * ApiRequest through Router, while like and follow go through helpers whose results update the
 * Post and refresh the adapter. Exposure data is reported in onDestroy.
 */
package com.vallenix.android.moment.search.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.PostActionLogger;
import unnamed.PostActionMenu;
import unnamed.PostExposureTracker;
import unnamed.PostListAdapter;
import unnamed.PostSearchLoader;
import unnamed.PostViewTimer;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.ExploreActionViewModel;
import unnamed.LoadState2;
import unnamed.UserRelationFollowHelper;

/**
 * Must reach onActivityCreated before any menu callback runs, because adapter is only created
 * there.
 */
public class SearchPostsFragment extends FbFragment {
    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView listView;

    /**
     * Owns the inflated list layout and connects searchLoader to adapter once bind is called.
     */
    private PullRefreshPager<Post, Integer, PostViewHolder> listHelper = new PullRefreshPager<>();
    private String keyword;

    private PostListAdapter adapter;
    private PostSearchLoader searchLoader = new PostSearchLoader();
    private PostExposureTracker impressionTracker = new PostExposureTracker();
    /**
     * Started when the image viewer opens and stopped when a result with request code 1902 comes
     * back.
     */
    private PostViewTimer imageHelper = new PostViewTimer();
    private ExploreActionViewModel likeHelper = new ExploreActionViewModel();
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, parent, AppResources2.LayoutRes2.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PostActionMenu actionMenu = new PostActionMenu.Builder()
                .setOnEdit(this::onLikeTap)
                .setOnForward(this::onForward)
                .setOnDetail(this::onOpenDetail)
                .setOnImagesView(this::onImageClick)
                .setOnAction(this::onFollowClick)
                .setOnForward(this::onShare)
                .bindToFragment(this);
        // 初始化数据
        adapter = new PostListAdapter(searchLoader::loadNextPage, actionMenu);
        // Binding needs adapter to exist, so it must stay after the adapter is constructed.
        listHelper.bind(this, searchLoader, adapter);
        // listView is only usable here because the content view was inflated and bound before this
        // lifecycle step.
        impressionTracker.start(listView, getSource());
    }

    /**
     * Always reports the tap as handled; the like result arrives later through onLikeStateChanged.
     */
    private Boolean onLikeTap(Post post) {
        likePost(post);
        return true;
    }


    private Boolean onForward(Post post) {
        Statistics2.logEventWithId(30040506);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/forward")
                .setType(1970)
                .addParam("post", post).build();
        return Router.getInstance().dispatch(this, request);
    }

    /**
     * The detail path embeds the post id, formatted with Locale.ROOT so the digits stay ASCII; id
     * 15 gives "/moment/post/detail/15".
     */
    private Boolean onOpenDetail(Post post) {
        Statistics2.logEventWithId(30050003, "type", "动态");
        PostActionLogger.logClick(post, 1, getSource());
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/moment/post/detail/%d", post.getId()))
                .addParam("post", post)
                .setType(1992)
                .build();
        return Router.getInstance().dispatch(getContext(), request);
    }

    private Boolean onShare(Post post) {
        Statistics2.logEventWithId(30040113);
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/forward")
                .setType(1970)
                .addParam("post", post).build();
        return Router.getInstance().dispatch(this, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1902 is the same value set as the request type in onImageClick, so only a return from
        // the image viewer stops the timer.
        if (requestCode == 1902 && imageHelper != null) {
            imageHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        if(impressionTracker!=null){
            // Runs before super.onDestroy so the tracker can still report while the fragment is
            // alive.
            impressionTracker.report();
        }
        super.onDestroy();
    }

    @NonNull
    private Boolean onImageClick(Post post, Integer position) {
        // Copies each URL into an Image in list order, so position indexes the same image the user
        // tapped.
        PostActionLogger.logClick(post, 2, getSource());
        List<Image> images = new LinkedList<>();
        for (String imgUrl : post.getImgUrls()) {
            Image image = new Image();
            image.setPath(imgUrl);
            images.add(image);
        }
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .addParam("initIndex", position)
                .addParam("images", images)
                .addParam("action", "save")
                .setType(1902)
                .build();
        // The timer starts before dispatch so the time spent in the viewer is covered.
        imageHelper.start(post, getSource());
        return Router.getInstance().dispatch(this, request);
    }

    private boolean onFollowClick(Post post) {

        // Tourists are not allowed to follow: the row is refreshed, a prompt is shown, and false
        // reports that no action was taken.
        if (TouristLimitManager.getInstance().hasTouristAccount()) {
            adapter.updatePost(post);
            TouristLimitManager.showTouristPrompt(getFbActivity());
            return false;
        }
        followHelper.toggleFollow(this, post.getUserRelation(), follow -> onFollowResult(post, follow));
        // The event is logged only when a relation exists and is not followed at this point.
        if (post.getUserRelation() != null && !post.getUserRelation().isFollow()) {
            Statistics2.logEventWithId(30040114);
        }
        return true;
    }

    /**
     * A successful follow redraws the whole list, while a failed follow redraws only this post's
     * row.
     */
    private Boolean onFollowResult(Post post, Boolean follow) {
        // The adapter is null until onActivityCreated has run.
        if (adapter != null) {
            if (follow) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.updatePost(post);
            }
        }
        return true;
    }

    /**
     * Observers left from an earlier tap are removed first, so the new observer reacts to this
     * post only.
     */
    private void likePost(Post post) {
        likeHelper.getLikeState(false)
                .removeObservers(this);
        likeHelper.getLikeState(true)
                .observe(this, state -> onLikeStateChanged(post, state));
        // A post without extend info sends -1 as the request id.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L;
        // The post's current liked flag is sent, and the post is changed only after the request
        // succeeds.
        likeHelper.like(post.getLiked(), post.getId(), 3, reqId, getSource());
    }

    private void onLikeStateChanged(Post post, LoadState2 state) {
        // 1: request succeeded, 2: request failed
        switch (state.getState()) {
            case 1:
                // The flag flips before the count changes, so the new flag decides the sign: a
                // post that is not liked and has 5 likes becomes liked with 6.
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                // Removing the observer keeps later state updates from flipping this post a second
                // time.
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.show("点赞失败");
                // The row is redrawn so it shows the unchanged like state.
                adapter.updatePost(post);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    /**
     * keyword must not be null because equals is called on it; the first call always applies
     * because this.keyword starts null, and repeating "cat" is ignored unless force is true.
     */
    public void setKeyword(String keyword, boolean force) {
        if (!keyword.equals(this.keyword) || force) {
            searchLoader.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    /**
     * Source tag passed to the exposure tracker, click logger, image timer and like request.
     */
    protected String getSource(){
        return "vallenix.feeds.search.quanzi";
    }
}
