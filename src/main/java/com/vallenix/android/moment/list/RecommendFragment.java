/*
 * Shows a paged recommendation feed of article, post and question cards in a RecyclerView with
 * pull-to-refresh. onActivityCreated reads the tab and page ids, builds the RecommendList model,
 * then the RecommendAdapter, binds both through the PagingView and starts exposure tracking;
 * loadData starts the first fetch. Card taps arrive through three callback sets that log an event
 * and then like, follow, show a dislike dialog or route to another screen. Screens routed with a
 * request type report back through onActivityResult, which refreshes, updates or inserts items and
 * redraws the list. Like and follow results come back through observed LiveData from shared
 * helpers.
 */
package com.vallenix.android.moment.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.list.data.Attribute;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.pickimage.Image;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ActionDialog;
import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.ColumnInterestViewModel;
import unnamed.ExploreActionViewModel;
import unnamed.LoadState2;
import unnamed.PagingView;
import unnamed.PostActionLogger;
import unnamed.PostActionMenu;
import unnamed.PostViewTimer;
import unnamed.QuestionActionLogger;
import unnamed.QuestionActions;
import unnamed.RecommendAdapter;
import unnamed.RecommendExposureTracker;
import unnamed.RecommendList;
import unnamed.RefreshableFragment;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TextHintAnimator;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.UserRelationFollowHelper;
import unnamed.UserSession;

/**
 * Pull-to-refresh and the list are filled by the generated RecommendFragment_ViewBinding from the
 * fragment's layout.
 */
public class RecommendFragment extends FbFragment implements RefreshableFragment {

    @BindView
    RecyclerView recyclerView;
    @BindView
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initViewModel; null until onActivityCreated, which is why loadData,
     * refreshWithType and handleActivityResultPost check it.
     */
    private RecommendList listViewModel;
    private RecommendAdapter recommendAdapter;
    /**
     * One helper serves article, post and question likes, so each like call first detaches
     * observers left from an earlier one.
     */
    private ExploreActionViewModel likeHelper = new ExploreActionViewModel();
    private PagingView<BaseData, Integer, RecyclerView.ViewHolder> viewHelper = new PagingView<>();
    private RecommendExposureTracker exposureTracker = new RecommendExposureTracker();
    private UserRelationFollowHelper followHelper = new UserRelationFollowHelper();
    /**
     * Times how long the image viewer is open: started in onPostImageClick and stopped when
     * request 1902 returns.
     */
    private PostViewTimer imageHelper = new PostViewTimer();
    private int tabId;
    private String pageId;
    /**
     * Set once the first refresh has been issued; stays false if loadData runs before the model
     * exists, so a later call can still trigger it.
     */
    private boolean hasRequested = false;
    /**
     * Wraps the pull-refresh tip TextView and displays the tip messages the list model publishes.
     */
    private TextHintAnimator tipView;

    /**
     * Both values go into the fragment arguments, which Android restores when it re-creates the
     * fragment; onActivityCreated reads them back.
     */
    public static RecommendFragment newInstance(int tabId, String pageId) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tabId);
        bundle.putString("pageId", pageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PagingView inflates the layout, so the tip view has to be looked up in the view it
        // returns.
        View view = viewHelper.createView(inflater, container, AppResources2.LayoutRes2.moment_recommend_fragment);
        tipView = new TextHintAnimator((TextView) view.findViewById(AppResources2.IdRes2.home_pull_refresh_tip));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            tabId = bundle.getInt("tabId");
            pageId = bundle.getString("pageId");
        }
        initViewModel();
        // Must run after initViewModel: the bound reference listViewModel::loadNextPage throws
        // NullPointerException if listViewModel is still null when it is evaluated.
        initAdapter();
        // The final false is passed straight to PagingView.bind; binding needs both the model and
        // the adapter from the two init calls.
        viewHelper.bind(this, listViewModel, recommendAdapter, false);
        exposureTracker.start(recyclerView, pageId);
    }

    /**
     * Issues at most one refresh for the fragment's lifetime; later calls return at once.
     */
    public void loadData() {
        if (hasRequested) {
            return;
        }
        if (listViewModel != null) {
            listViewModel.refresh();
            hasRequested = true;
        }
    }

    private void initViewModel() {
        listViewModel = new RecommendList(tabId);
        listViewModel.getTipMessage().observe(this, this::showTip);
        // Only the load state is used here, to stop the pull-refresh spinner.
        listViewModel.getLoadState().observe(this, state -> handleLoadState(state));
    }

    private void showTip(String tip) {
        tipView.setMessage(tip);
    }

    /**
     * The two initial-loading states leave the spinner running; every other state ends it, so it
     * stops whether loading worked or failed.
     */
    private void handleLoadState(LoadState state) {
        switch (state) {
            case INIT_LOADING_WITHOUT_CACHE:
            case INIT_LOADING_WITH_CACHE:
                break;
            default:
                refreshLayout.finishRefresh();
                break;
        }
    }

    private void initAdapter() {
        // Callbacks are built here because the adapter takes them in its constructor;
        // refreshWithType is handed over so cards can ask the feed to reload.
        recommendAdapter = new RecommendAdapter(listViewModel::loadNextPage,
                createCardCallbacks(),
                createPostCallbacks(),
                createQuestionCallbacks(),
                this::refreshWithType);
    }

    @Override
    public void onDestroy() {
        // Exposure data collected since onActivityCreated is sent before the fragment is torn
        // down.
        if (exposureTracker != null) {
            exposureTracker.report();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches a route type set below: 1902 image viewer, 1970 forward, 1991,
        // 1992 and 1993 article, post and question detail.
        switch (requestCode) {
            case 1902:
                if (imageHelper != null) {
                    imageHelper.stop();
                }
                break;
            case 1970:
                if (resultCode == Activity.RESULT_OK && data != null && recommendAdapter != null) {
                    // The forwarded post is redrawn from the result extra; the code then falls
                    // through to insert the post into the list.
                    Post post = (Post) data.getSerializableExtra("FORWARD_TARGET_POST");
                    recommendAdapter.refreshItem(post);
                }
                // a forward result is also handled as a newly published post
            case 1982:
                handleActivityResultPost(resultCode, data);
                break;
            case 1991:
            case 1992:
            case 1993:
                if (data != null && recommendAdapter != null) {
                    // The detail screen returns its changed Attribute under the class name as key;
                    // it is checked for a null Intent only, not for the result code.
                    recommendAdapter.updateAttribute((Attribute) data.getParcelableExtra(Attribute.class.getName()));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
        // Every result, including those passed to super, ends in a redraw of the whole list.
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets how the model's next refresh behaves, jumps to the top and turns pull-to-refresh and
     * load-more back on; it always returns true to the adapter.
     */
    public boolean refreshWithType(int typeTo) {
        if (listViewModel != null) {
            listViewModel.setRefreshType(typeTo);
        }
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        viewHelper.setLoadMoreEnabled(true);
        return true;
    }

    public void refreshRecommend() {
        refreshWithType(2);
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        if (refreshLayout == null) {
            return;
        }
        // A running refresh keeps the layout enabled even when asked to disable; for example
        // enable false with isRefreshing true leaves it enabled until the refresh ends.
        boolean canRefresh = enable || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(canRefresh);
    }

    //article
    private ArticleActions createCardCallbacks() {
        // Secondary action likes, tertiary toggles interest in the article's source, primary opens
        // the dislike dialog, and the other two route to the detail and column screens.
        return new ArticleActions.ArticleActionsBuilder()
                .setSecondaryAction(article -> onArticleLike(article))
                .setTertiaryAction(article -> onArticleComment(article))
                .setOpenDetailAction(article -> onArticleClick(article))
                .setOpenColumnListAction(article -> onArticleColumnClick(article))
                .setPrimaryAction(article -> onArticleDislike(article))
                .build();
    }

    private Boolean onArticleLike(Article article) {
        Statistics2.logEventWithId(30050010L);
        likeArticle(article, recommendAdapter);
        return null;
    }

    private Boolean onArticleComment(Article article) {
        Statistics2.logEventWithId(30050005L);
        onSourceFollowClick(article);
        return true;
    }

    private Boolean onArticleClick(Article article) {
        Statistics2.logEventWithId(30050012L, "type", "资讯文章");
        ArticleActionLogger.logClick(article, 1, pageId);
        // Type 1991 makes this screen's changed Attribute come back to onActivityResult.
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .addParam("article", article)
                .setType(1991)
                .build();
        return Router.getInstance().route(getActivity(), apiRequest);
    }

    private Boolean onArticleColumnClick(Article article) {
        Statistics2.logEventWithId(30050008L);
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/android/column/article_list/page?sourceId=%d", article.getSourceInfo().getId()))
                .build();
        return Router.getInstance().route(getActivity(), apiRequest);
    }

    private Boolean onArticleDislike(Article article) {
        Statistics2.logEventWithId(30050007L);
        showArticleDislikeDialog(article, recommendAdapter);
        return true;
    }


    private void likeArticle(Article article, RecommendAdapter adapter) {

        // Observers from an earlier like are removed first, then a new one is bound to this
        // article and adapter.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> handleArticleLikeResult(article, adapter, result));
        // Without extend info the request id sent is -1.
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        // The current like state is passed, not the wanted one; content type 1 stands for articles
        // here, as in RecommendSyncUtils.
        likeHelper.like(article.isLike(), article.getId(), 1, reqId, pageId);
    }

    private void handleArticleLikeResult(Article article, RecommendAdapter adapter, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                // The count moves by the new state: liked false with likeNum 10 becomes liked true
                // and 11; unliking 11 gives 10.
                article.setLike(!article.isLike());

                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                // On failure the card is redrawn from the unchanged article, undoing the tap's
                // visual change; other statuses keep the observer attached.
                ToastUtils.showToast("点赞失败");
                adapter.refreshItem(article);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private void showArticleDislikeDialog(Article article, RecommendAdapter adapter) {
        // Logged-in tourists get the tourist dialog instead of feedback options.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getDialogManager(), false);
            return;
        }
        new ActionDialog()
                .setCancelText(getString(AppResources2.StringRes2.cancel))
                .addOption("不想看到本条动态")
                .addOption("减少本类内容推荐")
                .setOnItemClick((int which, ActionDialog.OnItemClick option) -> {
                    int feedbackType;
                    // Option 0 sends feedback type 3, option 1 sends 4; the card is removed before
                    // the feedback is logged.
                    if (which == 0) {
                        feedbackType = 3;
                    } else {
                        feedbackType = 4;
                    }
                    adapter.removeArticleItem(article);
                    ArticleActionLogger.logDislike(article, feedbackType);
                })
                .setOnCancelClick(view -> {
                    Statistics2.logEventWithId(30040112L, "state", "取消");
                })
                .show(refreshLayout);
    }

    private boolean onSourceFollowClick(Article article) {
        // For tourists the card is redrawn to undo the tap and a prompt is shown; false means no
        // request was made.
        if (TouristLimitManager.getInstance().hasTouristAccount()) {
            recommendAdapter.refreshItem(article);
            TouristLimitManager.showTouristPrompt(getDialogManager());
            return false;
        }
        // A new model is created on each tap, so the removeObservers call on it only affects that
        // new instance.
        ColumnInterestViewModel interestViewModel = new ColumnInterestViewModel();
        interestViewModel.getInterestResult(false).removeObservers(this);
        interestViewModel.getInterestResult(true).observe(this, result -> handleSourceFollowResult(article, interestViewModel, result));
        // The current interest state is sent, and the result handler flips it.
        interestViewModel.updateInterest(article.getSourceInfo().getId(), article.getSourceInfo().isInterest());
        return true;
    }

    private void handleSourceFollowResult(Article article, ColumnInterestViewModel interestViewModel, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                // Interest and its count flip together, the same way as likes, and the whole list
                // is redrawn.
                article.getSourceInfo().setInterest(!article.getSourceInfo().isInterest());
                article.getSourceInfo().setInterestNum(article.getSourceInfo().getInterestNum() + (article.getSourceInfo().isInterest() ? 1 : -1));
                recommendAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The failure text is chosen from the unchanged interest state: following already
                // means unfollowing failed.
                ToastUtils.showToast(article.getSourceInfo().isInterest() ? "取消关注失败" : "关注失败");
                interestViewModel.getInterestResult(false).removeObservers(this);
                break;
            default:
                break;
        }
    }


    // post

    private PostActionMenu createPostCallbacks() {
        // setOnEdit likes, setOnReport opens the dislike dialog, setOnAction toggles following the
        // author, and the rest open screens.
        return new PostActionMenu.Builder()
                .setOnEdit(post -> onPostLike(post))
                .setOnHomeOpen(homeId -> openHomeTab(homeId))
                .setOnReport(post -> onPostComment(post))
                .setOnImagesView((post, index) -> onPostImageClick(post, index))
                .setOnAction(post -> onPostClick(post))
                .setOnForward(post -> onPostForward(post))
                .setOnDetail(post -> onPostDetailClick(post))
                .bindToFragment(this);
    }


    private Boolean onPostLike(Post post) {
        Statistics2.logEventWithId(30050011L);
        likePost(post, recommendAdapter);
        return true;
    }

    private Boolean openHomeTab(Long homeId) {
        Statistics2.logEventWithId(30050008L);
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/home/" + homeId)
                .setType(2002)
                .build();
        return Router.getInstance().route(getContext(), apiRequest);
    }

    private Boolean onPostComment(Post post) {
        Statistics2.logEventWithId(30050007L);
        showPostDislikeDialog(post, listViewModel, recommendAdapter);
        return true;
    }

    private Boolean onPostClick(Post post) {
        Statistics2.logEventWithId(30050006L);
        onUserFollowClick(post);
        return true;
    }

    private Boolean onPostForward(Post post) {
        Statistics2.logEventWithId(30040113L);
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/post/forward")
                .setType(1970)
                .addParam("post", post)
                .build();
        // Routed from the fragment so the forward result returns to this onActivityResult as
        // request 1970.
        return Router.getInstance().route(this, apiRequest);
    }

    private Boolean onPostDetailClick(Post post) {
        Statistics2.logEventWithId(30050012L, "type", "动态");
        PostActionLogger.logClick(post, 1, pageId);
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/moment/post/detail/%d", post.getId()))
                .addParam("post", post)
                .setType(1992)
                .build();
        return Router.getInstance().route(getContext(), apiRequest);
    }

    private void showPostDislikeDialog(Post post, RecommendList listViewModel, RecommendAdapter adapter) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getDialogManager(), false);
            return;
        }
        // Option 0 sends feedback 3, option 1 sends 5 and option 2 sends 2; the question dialog
        // uses the same mapping.
        new ActionDialog()
                .setCancelText(getString(AppResources2.StringRes2.cancel))
                .addOption("不想看到本条动态")
                .addOption("不想看到该用户的动态")
                .addOption("举报")
                .setOnItemClick((int which, ActionDialog.OnItemClick option) -> {
                    int feedbackType;
                    if (which == 0) {
                        feedbackType = 3;
                    } else if (which == 1) {
                        feedbackType = 5;
                    } else {
                        feedbackType = 2;
                    }
                    // The card leaves the adapter first; the feedback then goes through the list
                    // model.
                    adapter.removePostItem(post);
                    listViewModel.trackPostExposure(post, feedbackType);
                })
                .setOnCancelClick(view -> {
                    Statistics2.logEventWithId(30040112L, "state", "取消");
                })
                .show(refreshLayout);
    }

    private void likePost(Post post, RecommendAdapter adapter) {
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> handlePostLikeResult(post, adapter, result));
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        // Content type 3 stands for posts; the like result is handled like the article case.
        likeHelper.like(post.getLiked(), post.getId(), 3, reqId, pageId);
    }

    private void handlePostLikeResult(Post post, RecommendAdapter adapter, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.showToast("点赞失败");
                adapter.refreshItem(post);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private boolean onUserFollowClick(Post post) {
        if (TouristLimitManager.getInstance().hasTouristAccount()) {
            recommendAdapter.refreshItem(post);
            TouristLimitManager.showTouristPrompt(getDialogManager());
            return false;
        }
        // The helper toggles the author relation and reports through handleUserFollowResult.
        followHelper.toggleFollow(this, post.getUserRelation(), followed -> handleUserFollowResult(post, followed));
        // The follow event is logged only when a relation exists and it was not yet followed when
        // checked.
        if (post.getUserRelation() != null && !post.getUserRelation().isFollow()) {
            Statistics2.logEventWithId(30040114L);
        }
        return true;
    }

    private Boolean handleUserFollowResult(Post post, Boolean followed) {
        if (recommendAdapter != null) {
            // A true result redraws the whole list; false redraws only this post's card.
            if (followed) {
                recommendAdapter.notifyDataSetChanged();
            } else {
                recommendAdapter.refreshItem(post);
            }
        }
        return true;
    }

    @NonNull
    private Boolean onPostImageClick(Post post, Integer index) {
        PostActionLogger.logClick(post, 2, pageId);
        List<Image> images = new LinkedList<>();
        // Each URL becomes an Image with its path set, in the post's order, so initIndex selects
        // the tapped one.
        for (String imgUrl : post.getImgUrls()) {
            Image image = new Image();
            image.setPath(imgUrl);
            images.add(image);
        }
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .addParam("initIndex", index)
                .addParam("images", images)
                .addParam("action", "save")
                .setType(1902)
                .build();
        // The timer starts before routing; routing from the fragment brings request 1902 back here
        // to stop it.
        imageHelper.start(post, pageId);
        return Router.getInstance().route(this, apiRequest);
    }

    /**
     * Only an OK result carrying a Post under the class name as key is used; anything else is
     * ignored.
     */
    public void handleActivityResultPost(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Post post = (Post) data.getSerializableExtra(Post.class.getName());
        if (post == null) {
            return;
        }
        if (listViewModel != null && recommendAdapter != null) {
            // A negative index means the model did not insert the post, so no insert is announced;
            // the list still scrolls to the top.
            int index = listViewModel.insertPost(post);
            if (index >= 0) {
                recommendAdapter.notifyItemInserted(index);
            }
        }
        recyclerView.scrollToPosition(0);
    }

    // question
    private QuestionActions createQuestionCallbacks() {
        // Home opening routes with initTabType 5, the click action opens the dislike dialog, the
        // long-click action likes, and opening routes to the detail screen.
        return new QuestionActions.Builder()
                .setHomeOpenAction(homeId -> onHomeTabClick(homeId))
                .setQuestionClickAction(question -> onQuestionComment(question))
                .setQuestionLongClickAction(question -> onQuestionDislike(question))
                .setQuestionOpenAction(question -> onQuestionClick(question))
                .forActivity(getActivity());
    }

    private Boolean onHomeTabClick(Long homeId) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl("/moment/home/" + homeId)
                .addParam("initTabType", 5)
                .setType(2002)
                .build();
        // The route's result is ignored and true is always returned.
        Router.getInstance().route(getContext(), apiRequest);
        Statistics2.logEventWithId(30060005L);
        return true;
    }

    private Boolean onQuestionComment(Question question) {
        showQuestionDislikeDialog(question, listViewModel, recommendAdapter);
        return true;
    }

    private Boolean onQuestionDislike(Question question) {
        Statistics2.logEventWithId(30060007L);
        likeQuestion(question, recommendAdapter);
        return true;
    }

    private Boolean onQuestionClick(Question question) {
        Statistics2.logEventWithId(30060006L);
        // Free questions get one more event besides the click event.
        if (question.isFree()) {
            Statistics2.logEventWithId(30060008L);
        }
        QuestionActionLogger.logClick(question, 1, pageId);
        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/moment/question/detail/%d", question.getId()))
                .addParam("reqIdFromFeed", reqId)
                .setType(1993)
                .build();
        // Type 1993 brings the changed Attribute back to onActivityResult.
        return Router.getInstance().route(getActivity(), apiRequest);
    }

    private void showQuestionDislikeDialog(Question question, RecommendList listViewModel, RecommendAdapter adapter) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getDialogManager(), false);
            return;
        }
        new ActionDialog()
                .setCancelText(getString(AppResources2.StringRes2.cancel))
                .addOption("不想看到本条问答")
                .addOption("不想看到该用户的问答")
                .addOption("举报")
                .setOnItemClick((int which, ActionDialog.OnItemClick option) -> {
                    int feedbackType;
                    if (which == 0) {
                        feedbackType = 3;
                    } else if (which == 1) {
                        feedbackType = 5;
                    } else {
                        feedbackType = 2;
                    }
                    // Unlike the post dialog, feedback here is logged directly and cancelling logs
                    // nothing.
                    adapter.removeQuestionItem(question);
                    QuestionActionLogger.logDislike(question, feedbackType);
                })
                .show(refreshLayout);
    }

    private void likeQuestion(Question question, RecommendAdapter adapter) {
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> handleQuestionLikeResult(question, adapter, result));
        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        // Content type 5 stands for questions; the like result follows the article pattern.
        likeHelper.like(question.getIsLiked(), question.getId(), 5, reqId, pageId);
    }

    private void handleQuestionLikeResult(Question question, RecommendAdapter adapter, LoadState2 result) {
        switch (result.getStatus()) {
            case 1:
                question.setIsLiked(!question.getIsLiked());

                question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.showToast("点赞失败");
                adapter.refreshItem(question);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

}
