/*
 * Shows one article in a WebView and keeps a comment list under it. It resolves the article id
 * from the route, fetches the article summary if needed, then an optional recommended lecture, and
 * only then builds the page URL and views. When reading starts, the article view becomes the
 * list's first header. When reading ends, attributes are loaded, which enables the input and
 * action bar and, the first time, loads comments 20 at a time. Likes, favorites, comment posts and
 * deletions go through view-model states whose observers are swapped per action. Closing hands the
 * updated counts back to the caller.
 */
package com.vallenix.android.moment.article.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.ArticleAttribute;
import com.vallenix.android.moment.article.view.ArticleDetailView;
import com.vallenix.android.moment.comment.CommentItemView;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.list.data.Attribute;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.ArticleActionLogger;
import unnamed.ArticleApi;
import unnamed.ArticleUrls2;
import unnamed.AudioPlayerManager;
import unnamed.CollectionUtils2;
import unnamed.CommentViewModel;
import unnamed.CourseManager;
import unnamed.ExploreActionViewModel;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.KeyboardUtils;
import unnamed.LectureRecApi;
import unnamed.LoadState2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.ShareCallbackDelegate;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.ThreadMode2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.WebAppUrlBuilder;

@Route({"/{device}/article/detail",
        "/{device}/article/detail/{articleId}",
        "/article/detail",
        "/{device}/article/preview/detail"})
public class ArticleDetailActivity extends BaseAudioActivity {
    // Spacing of 24dp converted to pixels once per class load; onCommentIconClick adds it to a
    // comment row's bottom edge before comparing against the action bar divider.
    private static final int commentOffset;
    static {
        int px = UiHelper.dpToPx(24);
        commentOffset = px;
    }

    private CommentAdapter commentAdapter;
    @BindView
    TitleBar titleBar;

    @BindView
    RelativeLayout contentContainer;

    @BindView
    ListViewWithLoadMore commentListView;

    @BindView
    EditText inputView;

    @BindView
    TextView addCommentBtn;

    @BindView
    ImageView commentIconView;

    @BindView
    View actionBarDivider;

    @BindView
    ViewGroup actionContainer;

    @BindView
    ImageView shareBtn;

    @BindView
    TextView commentNumberView;

    @BindView
    ImageView favoriteBtn;

    private RecLecture recLecture;

    boolean favored;
    boolean liked;

    private ArticleAttribute attribute;

    @PathVariable
    @RequestParam(alternate = "id")
    private long articleId;

    @RequestParam
    String uri;

    @RequestParam
    Article article;

    @RequestParam
    boolean favoriteEnable = true;

    private String title = "";

    private long startTime;
    // Paging cursor for the comment list: -1 asks for the first page, then it holds the score of
    // the last comment loaded so the next request continues after it.
    private long lastScore = -1;

    // Becomes true after the first attribute load, so later read-end events only refresh the
    // counts instead of loading the first comment page again.
    boolean attributesLoaded = false;
    // Remembered direction for the comment icon; it is recomputed on each click and falls back to
    // the flipped previous value only when the measured row is absent.
    boolean atBottom = false;

    // Reply mode: 1 targets the article itself, 2 targets the comment tapped in onContentClick;
    // submitComment sends it with replyTargetId.
    private int replyType = 1;
    private long replyTargetId;
    // Adapter position of the comment being replied to, counted including headers, as bindItemView
    // receives it.
    private int replyPosition = 0;

    private ExploreActionViewModel actionHelper = new ExploreActionViewModel();

    ArticleDetailView articleDetailView;

    // Receives page events from ArticleDetailView; loading-dialog display, list header insertion
    // and attribute loading are all driven from here.
    private ArticleDetailView.ArticleListener viewListener = new ArticleDetailView.ArticleListener() {

        @Override
        public void onWebViewReady(WebView webView) {
            addJsInterfaces(webView);
        }

        @Override
        public void onPageStart() {
            mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        }

        @Override
        public void onLiked() {
            likeArticle();
        }

        // Liking and unliking share one path, because likeArticle picks the request from the
        // article's current like flag.
        @Override
        public void onUnliked() {
            likeArticle();
        }

        @Override
        public void onReadStart() {
            // The article view is added as the list's header only once reading starts, so it sits
            // at position 0 ahead of the comment title header inserted at index 1.
            commentAdapter.addHeader(articleDetailView);
            commentAdapter.notifyDataSetChanged();

            // Closes the dialog opened in onPageStart.
            mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
        }

        @Override
        public void onReadEnd() {
            loadAttributes();
        }
    };

    // Built during field initialisation, which works because getPageId returns a constant.
    private CommentViewModel commentHelper = new CommentViewModel(getPageId());

    // Article and comment likes share the like state, so earlier observers are detached before
    // observing. Without this, a pending comment-like handler would also react to this article's
    // result.
    protected void likeArticle() {
        actionHelper.getLikeState(false).removeObservers(this);
        actionHelper.getLikeState(true).observe(this, state -> onLikeResult(state));
        // Tracking id taken from the article's extend info, or -1 when it has none; the same
        // pattern is used for every action request below.
        long trackId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        // Sends the current like flag and target kind 1; likeComment sends 2 for comments, and
        // fetchComments uses target type 1 for articles.
        actionHelper.like(article.isLike(), article.getId(), 1, trackId, getPageId());
    }

    // Code 1 is success, code 2 is failure. Any other code is ignored and the observer stays
    // attached, so a later code still arrives.
    private void onLikeResult(final LoadState2 state) {
        switch (state.getCode()) {
            case 1:
                // Flips the local state instead of reloading. For example, a like flag of false
                // with 10 likes becomes true with 11, and an unlike does the reverse.
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                // Mirrors the change into the loaded attributes so the comment bar and the result
                // built in finish() stay consistent; before attributes load there is nothing to
                // update.
                if (attribute != null) {
                    attribute.like = !attribute.like;
                    attribute.likeNum += attribute.like ? 1 : -1;
                }
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                // The flag has not been flipped on failure, so it still tells which request failed
                // (unlike versus like).
                ToastUtils.show(article.isLike() ? "取消点赞失败" : "点赞失败");
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    protected void favoriteArticle() {
        actionHelper.getFavoriteState(false).removeObservers(this);
        actionHelper.getFavoriteState(true).observe(this, state -> onFavoriteResult(state));
        long trackId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        actionHelper.favorite(article.isFavor(), article.getId(), 1, trackId, getPageId());
    }

    // Same success and failure handling as onLikeResult. On success it also redraws the favorite
    // icon, while finish() reports the favorite flag from the article rather than from the
    // attributes.
    private void onFavoriteResult(final LoadState2 state) {
        switch (state.getCode()) {
            case 1:
                article.setFavor(!article.isFavor());

                if (attribute != null) {
                    attribute.favorite = !attribute.favorite;
                    attribute.favoriteNum += attribute.favorite ? 1 : -1;
                }
                actionHelper.getFavoriteState(false).removeObservers(this);
                updateFavoriteButton();
                break;
            case 2:
                ToastUtils.show(article.isFavor() ? "取消收藏失败" : "收藏失败");
                actionHelper.getFavoriteState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    // pos is the adapter position including headers; it is converted to a data index only when the
    // item is written back.
    protected void likeComment(final Comment comment, final int pos) {
        actionHelper.getLikeState(false).removeObservers(this);
        actionHelper.getLikeState(true).observe(this, state -> onCommentLikeResult(comment, pos, state));
        actionHelper.like(comment.isLike(), comment.getId(), 2, -1, getPageId());
    }

    private void onCommentLikeResult(final Comment comment, final int pos, final LoadState2 state) {
        switch (state.getCode()) {
            case 1:
                comment.setIsLike(!comment.isLike());
                comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));

                // setItem takes a data index, so the header count (article view and comment title)
                // is subtracted from the adapter position.
                commentAdapter.setItem(pos - commentAdapter.getHeaderCount(), comment);
                commentAdapter.notifyDataSetChanged();
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.show(comment.isLike() ? "取消点赞失败" : "点赞失败");
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    // The route fills articleId, uri, article and favoriteEnable before this runs. The id comes
    // from the path or query first, otherwise from a passed article. With neither giving a
    // positive id, the page closes immediately.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = SystemClock.elapsedRealtime();
        long realArticleId = articleId > 0 ? articleId : (article != null ? article.getId() : 0);
        if (realArticleId <= 0) {
            finish();
            return;
        }

        // A passed article that already carries source info is used as is. Otherwise the summary
        // is fetched, which replaces any article that was passed.
        if (article != null && article.getSourceInfo() != null) {
            loadRecLecture(realArticleId);
        } else {
            loadArticle(realArticleId);
        }
    }

    // Failure to get an article ends the page. Because attributes never loaded, finish() sets no
    // result in that case.
    private void loadArticle(final long articleId) {
        RetrofitManager
                .getInstance(ThreadMode2.IO_MAIN)
                .getService(ArticleApi.getBaseUrl(), ArticleApi.class)
                .getArticleSummary(articleId)
                .subscribe(new ApiObserver<BaseRsp<Article>>(this) {

                    @Override
                    public void onData(BaseRsp<Article> baseRsp) {
                        // A response without data is treated the same as an API error.
                        article = baseRsp.getData();
                        if (article != null) {
                            loadRecLecture(articleId);
                        } else {
                            ToastUtils.show(AppResources2.StringRes2.load_data_fail);
                            ArticleDetailActivity.this.finish();
                        }
                    }

                    @Override
                    public void onApiError(ApiException apiException) {
                        super.onApiError(apiException);
                        ToastUtils.show(AppResources2.StringRes2.load_data_fail);
                        ArticleDetailActivity.this.finish();
                    }
                });
    }

    // Chooses the page URL in order: the route's uri, then the article's content URL, then the
    // default detail URL for the id. It then appends the app version. For example, a path without
    // "?" gets "?version=<name>", while one that already has a query gets "&version=<name>".
    protected void initUri(long articleId) {
        if (article != null) {
            // Keeps the field in step with the loaded article; the parameter, not the field, feeds
            // the default URL below.
            this.articleId = article.getId();
            if (StringUtils2.isEmpty(uri)) {
                uri = article.getContentURL();
            }
        }

        if (StringUtils2.isEmpty(uri)) {
            uri = ArticleUrls2.detailUrl(articleId);
        }

        // A plain substring test: any uri that already contains the text "version" anywhere is
        // left unchanged.
        if (!uri.contains("version")) {
            uri = String.format(uri.contains("?") ? "%s&version=%s" : "%s?version=%s",
                    uri,
                    FbAppConfig.getInstance().getVersionName());
        }

        setupViews();
    }

    // The lecture is optional. Both the success path and the error path go on to initUri, so the
    // page opens either way, with at most the first recommended item shown.
    protected void loadRecLecture(final long articleId) {
        LectureRecApi.getArticleLecture(articleId,
                CourseManager.getInstance().getCurrentPrefix())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object obj) {
                        onLectureLoaded((RecLectureWrapper) obj);
                    }

                    public void onLectureLoaded(final RecLectureWrapper responseObj) {
                        super.onNext(responseObj);
                        // Only the first item of a non-empty list is kept; an empty or null
                        // response leaves recLecture null.
                        if (responseObj != null && !CollectionUtils2.isEmpty(responseObj.getItems())) {
                            recLecture = responseObj.getItems().get(0);
                        }
                        initUri(articleId);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        initUri(articleId);
                    }
                });
    }

    // Forwards the activity lifecycle to the WebView so its page timers and media pause and resume
    // with the screen.
    @Override
    public void onResume() {
        super.onResume();

        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onPause();
        }
    }

    // The WebView is destroyed first. Then the time since onCreate, in milliseconds from the
    // elapsed-realtime clock, is logged as the stay duration.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().destroy();
        }

        ArticleActionLogger.logStay(article,
                (SystemClock.elapsedRealtime() - startTime),
                1,
                getPageId());

        // Unregisters the playback listener that AudioSyncBridge.domReady attached, which
        // otherwise would keep pushing state into a destroyed WebView.
        if (audioSyncListener != null) {
            AudioPlayerManager.getInstance().removeListener(audioSyncListener);
        }
    }

    @Override
    protected RelativeLayout getContainer() {
        return contentContainer;
    }

    // The base class's audio UI is shown unless the article is content type 3 or 4; type 4 pages
    // drive playback through the JavaScript bridges instead. While the article is unknown, the UI
    // is shown.
    @Override
    protected boolean shouldShowAudio() {
        if (article == null) {
            return true;
        }
        return !(3 == article.getContentType() ||
                4 == article.getContentType());
    }

    // Once attributes have loaded, returns an Attribute with the latest favorite, like and comment
    // numbers as RESULT_OK so the caller can update its item. It sets no result if the page closes
    // earlier.
    @Override
    public void finish() {
        if (attribute != null) {
            Attribute result = new Attribute();
            result.setType(1);
            result.setId(article.getId());
            result.setFavorite(article.isFavor());
            result.setLike(attribute.like);
            result.setLikeNum(attribute.likeNum);
            result.setCommentNum(attribute.commentNum);

            Intent intent = new Intent();
            intent.putExtra(Attribute.class.getName(), result);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }

    // Runs once per load from initUri. It wires the title bar share action, an empty comment
    // adapter and the article view, then leaves the input disabled until attributes arrive.
    private void setupViews() {
        titleBar.setRightImageRes(AppResources2.DrawableRes2.moment_titlebar_more);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                Statistics2.logEventWithId(30020020L, "type", "资讯文章");
                shareArticle();
            }
        });

        commentAdapter = new CommentAdapter(getBaseContext());
        commentAdapter.setItems(new ArrayList<>());
        commentListView.setAdapter(commentAdapter);
        // No load-more footer until the first comment page shows whether more exist.
        commentListView.clearLoadMoreView();

        articleDetailView = new ArticleDetailView(this,
                findViewById(AppResources2.IdRes2.content),
                (ViewGroup) findViewById(AppResources2.IdRes2.full_screen_view));
        // A known article is rendered from its model, otherwise the page is loaded by id and URL.
        if (article != null) {
            articleDetailView.loadArticle(article, uri, viewListener);
        } else {
            articleDetailView.loadPage(articleId, uri, viewListener);
        }
        if (recLecture != null) {
            articleDetailView.showLecture(recLecture);
        }

        inputView.setEnabled(false);
    }

    // Uses the article's title and content URL when available, otherwise the page uri and the
    // title field, which starts empty. The share text is the title, a space, then the URL. The
    // attribute digest becomes the description and the first image becomes the thumbnail.
    private void shareArticle() {
        ShareInfo shareInfo = new ShareInfo();
        String shareUrl = uri;
        String title = this.title;
        if (article != null) {
            title = article.getTitle();
            shareUrl = article.getContentURL();
        }
        shareInfo.setTitle(title);
        shareInfo.setText(title + " " + shareUrl);

        if (attribute != null) {
            shareInfo.setDescription(attribute.digest);
        }
        shareInfo.setJumpUrl(shareUrl);

        if (article != null && article.getImgURLs().size() > 0) {
            String thumbUrl = article.getImgURLs().get(0);
            shareInfo.setThumbUrl(thumbUrl);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);

        // Opens the share dialog and logs an impression for the article.
        mContextDelegate.showDialog(FeedDetailShareFragment.class, bundle);
        ArticleActionLogger.logImpression(article, getPageId());
    }

    // Called from each attribute load. It enables the input and binds the comment bar and action
    // buttons, with counts and favorite icon taken from the freshly loaded state.
    private void bindListeners() {
        inputView.setEnabled(true);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // While the input has text, the send button replaces the comment, favorite and share
            // actions; clearing the text swaps them back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = !StringUtils2.isEmpty(s.toString());
                addCommentBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                actionContainer.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commentListView.setOnTouchListener((view, motionEvent) -> onCommentListTouch(view, motionEvent));
        titleBar.setOnTouchListener((view, motionEvent) -> onTitleBarTouch(view, motionEvent));
        // Because the input is still empty here, this also calls resetReplyState, giving the first
        // submission the article as its target.
        hideKeyboard();

        addCommentBtn.setOnClickListener(v -> onAddCommentClick(v));
        commentIconView.setOnClickListener(v -> onCommentIconClick(v));
        commentNumberView.setOnClickListener(v -> onCommentNumberClick(v));
        updateCommentNumber();

        updateFavoriteButton();
        favoriteBtn.setOnClickListener(v -> onFavoriteClick(v));
        shareBtn.setOnClickListener(v -> onShareClick(v));
    }

    private boolean onCommentListTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        // Returning false lets the list and title bar still handle the same touch, for scrolling
        // or clicks.
        return false;
    }

    private boolean onTitleBarTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    // Tourist sessions get a prompt instead of posting.
    private void onAddCommentClick(final View view) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        submitComment(inputView.getText().toString(), replyType);
    }

    // Toggles between the comments and the article top. The bottom check below differs depending
    // on whether comments exist. If the view is already at the comments it scrolls to the top;
    // otherwise it selects position 1, the first entry after the article header.
    private void onCommentIconClick(final View view) {
        if (commentAdapter.getDataCount() <= 0) {
            // With no comments, the view counts as at the bottom when the last visible row ends
            // exactly at the list's bottom edge.
            View lastChild = commentListView.getChildAt(commentListView.getChildCount() - 1);
            atBottom = lastChild != null && lastChild.getBottom() == commentListView.getHeight();
        } else {
            // getChildAt counts visible rows, not adapter positions, so this is the third row on
            // screen. It counts as at the bottom when that row, plus commentOffset, ends at or
            // above the divider. If the row is missing, the previous atBottom value is used.
            View lastChild = commentListView.getChildAt(2);
            if (lastChild != null) {
                atBottom = lastChild.getBottom() + commentOffset <= actionBarDivider.getTop();
            }
        }

        if (atBottom) {
            commentListView.scrollToTop();
        } else {
            commentListView.setSelection(1);
        }
        // Keeps the toggle in the opposite state for the next click when the measurement above is
        // skipped.
        atBottom = !atBottom;
    }

    // The count label behaves exactly like the comment icon.
    private void onCommentNumberClick(final View view) {
        commentIconView.callOnClick();
    }

    // Tourist sessions get a prompt. An event is tracked only when adding a favorite, before the
    // request is made.
    private void onFavoriteClick(final View view) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        if (!article.isFavor()) {
            Statistics2.getInstance().trackEvent(getActivity(), "30020009");
        }
        favoriteArticle();
    }

    private void onShareClick(final View view) {
        Statistics2.logEventWithId(30020021L, "type", "资讯文章");
        shareArticle();
    }

    // Falls back to the input when nothing has focus, because hiding the keyboard needs a view.
    // Draft text keeps the reply target; only an empty input restores the default hint and reverts
    // to commenting on the article.
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = inputView;
        }
        KeyboardUtils.hideKeyboard(getActivity(), view);

        inputView.clearFocus();
        if (StringUtils2.isEmpty(inputView.getText().toString())) {
            inputView.setHint(getResources().getString(AppResources2.StringRes2.comment_add_hint));
            resetReplyState();
        }
    }

    // Share dialog whose callback records a preparation failure together with the channel's name,
    // after the default handling runs.
    public static class FeedDetailShareFragment extends ShareFragment {
        @Override
        public ShareHandler.ShareCallback createShareCallback(final int channel) {
            return new ShareCallbackDelegate(super.createShareCallback(channel)) {

                @Override
                public void onPrepareFailed(final int channel, final String msg) {
                    super.onPrepareFailed(channel, msg);
                    HashMap extra = new HashMap<>();
                    extra.put("渠道", ShareChannelMapper.channelNames.get(channel));

                    Statistics2.getInstance().trackEventWithParams(FeedDetailShareFragment.this.getActivity(),
                            "30020004", extra);
                }
            };
        }
    }

    // replyPosition is an adapter position: getItem takes it as is, while setItem needs the header
    // count subtracted. The new reply is put first among the parent's children, the parent's count
    // rises by one and the list scrolls back to the parent.
    private void addReply(final Comment comment) {
        if (comment == null) {
            return;
        }

        inputView.setText("");
        Comment replyTo = commentAdapter.getItem(replyPosition);

        // A parent without children gets a new list, so replies also work on a comment that had
        // none.
        if (!CollectionUtils2.isEmpty(replyTo.getChildComments())) {
            replyTo.getChildComments().add(0, comment);
        } else {
            List<Comment> comments = new ArrayList<>();
            comments.add(comment);
            replyTo.setChildComments(comments);
        }

        replyTo.setChildCommentNum(replyTo.getChildCommentNum() + 1);
        commentAdapter.setItem(replyPosition - commentAdapter.getHeaderCount(), replyTo);

        // Attributes are loaded before the input is enabled in bindListeners, so they exist when a
        // reply or comment is posted.
        attribute.commentNum++;
        refreshCommentCount();
        commentListView.setSelection(replyPosition);
    }

    // Inserts the new comment at the top of the data, raises the count and scrolls to position 1,
    // just below the article header.
    private void addComment(final Comment comment) {
        if (comment == null) {
            return;
        }

        inputView.setText("");
        commentAdapter.addItemAtFront(comment);

        attribute.commentNum++;
        refreshCommentCount();

        commentListView.setSelection(1);
        KeyboardUtils.hideKeyboard(getActivity(), inputView);
    }

    // pos is a data index; callers subtract the header count first.
    private void removeComment(final int pos) {
        commentAdapter.removeItemAt(pos);

        attribute.commentNum--;
        refreshCommentCount();
    }

    // Keeps both the count label and the title or empty-tip views in line with the current data.
    private void refreshCommentCount() {
        updateCommentNumber();
        updateCommentHeaders();
    }

    // Hidden when attributes are missing or the count is zero or less. Above 999 it reads "999+",
    // so 57 shows "57" and 1200 shows "999+".
    private void updateCommentNumber() {
        if (attribute == null || attribute.commentNum <= 0) {
            commentNumberView.setVisibility(View.GONE);
        } else {
            commentNumberView.setVisibility(View.VISIBLE);
            commentNumberView.setText(attribute.commentNum > 999 ? "999+"
                    : String.valueOf(attribute.commentNum));
        }
    }

    // Title header and empty-state footer, kept so each is added once and later removed by
    // reference.
    View commentTitleView;
    View emptyCommentTipView;

    // With no comments, it removes the title header, adds the empty tip as a footer once and drops
    // load-more. With comments, it inserts the title at header index 1, after the article view at
    // 0, and removes the tip.
    private void updateCommentHeaders() {
        if (commentAdapter.getDataCount() == 0) {
            if (commentTitleView != null) {
                commentAdapter.removeHeader(commentTitleView);
                commentTitleView = null;
            }

            if (emptyCommentTipView == null) {
                emptyCommentTipView = LayoutInflater.from(this).inflate(
                        AppResources2.LayoutRes2.moment_view_empty_comment_tip, null);
                commentAdapter.addFooter(emptyCommentTipView);
            }
            commentListView.clearLoadMoreView();
        } else {
            if (commentTitleView == null) {
                commentTitleView = LayoutInflater.from(this).inflate(
                        AppResources2.LayoutRes2.moment_comment_title, null);
                commentAdapter.addHeaderAt(1, commentTitleView);
            }

            if (emptyCommentTipView != null) {
                commentAdapter.removeFooter(emptyCommentTipView);
                emptyCommentTipView = null;
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    // The route's favoriteEnable hides the button entirely; otherwise the icon follows the
    // article's favorite flag.
    private void updateFavoriteButton() {
        if (!favoriteEnable) {
            favoriteBtn.setVisibility(View.GONE);
            return;
        }
        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBtn.setImageResource(article.isFavor() ? AppResources2.DrawableRes2.moment_favorite :
                AppResources2.DrawableRes2.moment_unfavorite);
    }

    // Runs on every read-end event. The blocking fetch runs on the IO scheduler and results arrive
    // on the main thread. Each result replaces the attributes, rebinds the article view and
    // rebinds the controls.
    private void loadAttributes() {
        NetworkCalls.requestAsync(() -> fetchAttributes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {

                    @Override
                    public void onNext(final Object obj) {
                        onAttributeLoaded((ArticleAttribute) obj);
                    }

                    public void onAttributeLoaded(final ArticleAttribute responseObj) {
                        super.onNext(attribute);

                        attribute = responseObj;
                        favored = attribute.favorite;
                        liked = attribute.like;

                        articleDetailView.bindAttribute(attribute, viewListener);
                        bindListeners();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Only the first load with a positive comment count fetches comments;
                        // later loads, or a count of zero, just refresh the label and headers.
                        if (!attributesLoaded && attribute != null && attribute.commentNum > 0) {
                            loadComments();
                        } else {
                            refreshCommentCount();
                        }
                        attributesLoaded = true;
                    }
                });
    }

    // Blocking request for the article's attributes by id; only called off the main thread through
    // loadAttributes.
    private ArticleAttribute fetchAttributes() throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("id", articleId);

        return (ArticleAttribute) NetworkCalls.requestObject(ArticleUrls2.attrsUrl(),
                requestParams,
                ArticleAttribute.class);
    }

    // Serves both the first page and each load-more. A page is 20 comments after lastScore.
    // Example: the first call sends -1; if 20 come back and the last has score S, the next call
    // sends S. A shorter page or none removes the load-more trigger.
    private void loadComments() {
        commentListView.setLoadingState(true);
        commentListView.setLoading(true);

        NetworkCalls.requestAsync(() -> fetchComments())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {

                    @Override
                    public void onNext(final Object obj) {
                        onCommentsLoaded((List<Comment>) obj);
                    }

                    public void onCommentsLoaded(final List<Comment> responseObj) {
                        super.onNext(responseObj);

                        commentListView.setLoading(false);
                        if (responseObj == null || responseObj.size() < 20) {
                            commentListView.clearLoadMoreView();
                        } else {
                            // A full page may have more after it, so scrolling to the end calls
                            // loadComments again.
                            commentListView.setOnLoadMoreListener(() -> loadMore());
                        }

                        commentAdapter.addItems(responseObj);

                        // Moves the cursor to the score of the last comment now in the list.
                        if (commentAdapter.getLastItem() != null) {
                            lastScore = commentAdapter.getLastItem().getScore();
                        }
                        updateCommentHeaders();
                    }

                    private void loadMore() {
                        loadComments();
                    }

                    // Stops the spinner and load-more on failure but still shows the title or
                    // empty tip for what is already loaded.
                    @Override
                    public void onError(Throwable throwable) {
                        commentListView.setLoading(false);
                        commentListView.clearLoadMoreView();
                        updateCommentHeaders();
                    }
                });
    }

    private List<Comment> fetchComments() throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("targetId", articleId);
        requestParams.addParam("targetType", 1);
        requestParams.addParam("commentNum", 20);
        requestParams.addParam("score", lastScore);

        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/comment/list"),
                requestParams,
                Comment.class);
    }

    // Posts to the article (type 1, target the article id) or as a reply (type 2, target a comment
    // id), as chosen by the reply state.
    private void submitComment(final String content, final int type) {
        commentHelper.getAddResult(false).removeObservers(this);
        commentHelper.getAddResult(true).observe(this, state -> onSubmitResult(state));
        long trackId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        commentHelper.addComment(content, replyTargetId, type, trackId);
    }

    // Success clears the observer and routes by the returned comment's target type: 2 updates the
    // parent comment, anything else inserts a top-level comment. Failure only shows a toast and
    // leaves the observer attached.
    private void onSubmitResult(final LoadState2 state) {
        switch (state.getCode()) {
            case 1:
                Comment comment = (Comment) state.getData();
                commentHelper.getAddResult(false).removeObservers(this);
                if (comment.getTargetType() == 2) {
                    addReply(comment);
                } else {
                    addComment(comment);
                }
                hideKeyboard();
                break;
            case 2:
                ToastUtils.show("评论失败");
                break;
            default:
                break;
        }
    }

    // Returns the input to commenting on the article.
    private void resetReplyState() {
        replyTargetId = articleId;
        replyType = 1;
        replyPosition = 0;
    }

    // Comment rows below the article header. bindItemView receives positions that include headers.
    // expandedItems is shared with every row view and keyed by position to remember expanded text.
    public class CommentAdapter extends HeaderFooterAdapter<Comment> {

        private final SparseBooleanArray expandedItems = new SparseBooleanArray();

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            return new CommentItemView(ArticleDetailActivity.this.getBaseContext());
        }

        @Override
        public int getItemLayoutId() {
            return AppResources2.LayoutRes2.moment_comment_item_view;
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((CommentItemView) itemView).bind(getItem(position), expandedItems, position, new CommentItemView.ItemActionListener() {
                @Override
                public void onDeleteClick() {
                    // deleteComment expects a data index, while likeComment below receives the
                    // adapter position.
                    deleteComment(getItem(position).getId(), position - getHeaderCount());
                }

                @Override
                public void onLikeClick() {
                    likeComment(getItem(position), position);
                }

                @Override
                public void onUnlikeClick() {
                    likeComment(getItem(position), position);
                }

                @Override
                public void onContentClick() {
                    // Tapping a comment switches the input to reply mode for that comment, shows
                    // the sender's name as the hint and opens the keyboard.
                    replyTargetId = getItem(position).getId();
                    replyType = 2;
                    replyPosition = position;
                    inputView.setHint(String.format("回复：%s", getItem(position).getSenderUser().getDisplayName()));
                    inputView.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity(), inputView);
                }

                @Override
                public void onSecondaryClick() {
                    Comment comment = getItem(position);
                    // Opens the comment detail page with the whole comment and the article's
                    // tracking id, or -1.
                    Router.getInstance().route(getActivity(), new ApiRequest.Builder()
                            .setUrl("/article/comment/detail")
                            .addParam("primaryComment", comment)
                            .addParam("reqId", Long.valueOf(article.getExtendInfo() != null
                                    ? article.getExtendInfo().getReqId() : -1L))
                            .build());
                }
            });
        }
    }

    // pos is a data index. Server deletion goes through the comment view model, with the same
    // detach-then-observe pattern as the other actions.
    private void deleteComment(final long commentId, final int pos) {
        // Comments without a server id are only removed locally
        if (commentId < 0) {
            removeComment(pos);
            return;
        }

        commentHelper.getRemoveResult(false).removeObservers(this);
        commentHelper.getRemoveResult(true).observe(this, state -> onDeleteResult(pos, state));
        long trackId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        commentHelper.removeComment(commentId, getPageId(), trackId);
    }

    // Only a success code removes the row and lowers the count; failure shows a toast and leaves
    // the row in place.
    private void onDeleteResult(final int pos, final LoadState2 state) {
        switch (state.getCode()) {
            case 1:
                removeComment(pos);
                break;
            case 2:
                ToastUtils.show("删除评论失败");
                break;
            default:
                break;
        }
    }

    // Created and registered at most once, by AudioSyncBridge.domReady, and removed in onDestroy.
    AudioPlayerManager.PlaybackListener audioSyncListener;

    // True only when the player's current item is this article; pause and seek use it to ignore
    // another article's playback.
    private boolean isCurrentAudio() {
        return article != null &&
                AudioPlayerManager.getInstance().isCurrent(article);
    }

    // Only type 4 articles get the page bridges: "hybridDom" reports when the page is ready, and
    // "hybridAudio" lets the page's script control playback.
    private void addJsInterfaces(final WebView webView) {
        if (article == null) {
            return;
        }
        if (article.getContentType() != 4) {
            return;
        }

        // The bridge that handles the dom ready event.
        AudioSyncBridge audioSyncBridge = new AudioSyncBridge(this, webView);
        webView.addJavascriptInterface(audioSyncBridge, "hybridDom");

        // The JavaScript interface that allow controlling the audio playback.
        ArticleDetailView.MediaJsBridge mediaJsBridge = new ArticleDetailView.MediaJsBridge() {
            @Override
            @JavascriptInterface
            public void play() {
                if (article == null) {
                    return;
                }
                // Continues playback of this article if it is already loaded in the player,
                // otherwise starts it from the article.
                if (isCurrentAudio()) {
                    AudioPlayerManager.getInstance().resume();
                } else {
                    AudioPlayerManager.getInstance().play(article);
                }
            }

            @Override
            @JavascriptInterface
            public void pause() {
                if (!isCurrentAudio()) {
                    return;
                }
                AudioPlayerManager.getInstance().pause();
            }

            @Override
            @JavascriptInterface
            public void setProgress(int progress) {
                if (!isCurrentAudio()) {
                    return;
                }
                AudioPlayerManager.getInstance().seekTo(progress);
            }
        };
        webView.addJavascriptInterface(mediaJsBridge, "hybridAudio");
    }

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_article_detail_activity;
    }

    // Constant id used for logging and for the action and comment view models.
    protected String getPageId() {
        return "vallenix.feeds.zixun.detail";
    }
}
