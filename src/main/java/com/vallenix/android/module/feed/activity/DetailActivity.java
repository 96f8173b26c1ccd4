/*
 * Shows one article in a detail view that holds a WebView, with a comment list under it and
 * favorite, share, comment and reply actions. Start-up runs as a chain: onCreate resolves an id,
 * loadArticle fetches the summary and builds a versioned address, and onSwipeUp builds the list
 * and the detail view. The detail view's callbacks then add it as the list header and call
 * loadFeedInfo, which enables input and loads the first comment page. The comment methods share
 * commentAdapter, articleInfo.commentNum and the reply fields.
 */
package com.vallenix.android.module.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.vallenix.android.module.feed.api.AddCommentApi;
import com.vallenix.android.module.feed.api.FeedInfoApi;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.feed.view.ArticleCommentView;
import com.vallenix.android.module.feed.view.ArticleDetailView;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.ArticleAudioPlayer;
import unnamed.ArticleCommentListRequest;
import unnamed.ArticleFavoriteRequest;
import unnamed.ArticleLikeRequest;
import unnamed.ArticleLogger;
import unnamed.ArticleSummaryApi;
import unnamed.ArticleUrls;
import unnamed.BooleanIdRequest;
import unnamed.BooleanLongRequest;
import unnamed.BooleanSlugRequest;
import unnamed.BooleanTokenRequest;
import unnamed.CollectionUtils2;
import unnamed.CommentRemoveRequest;
import unnamed.CourseManager;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.KeyboardUtils;
import unnamed.LectureRecApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.RetrofitManager;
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

@Deprecated
public class DetailActivity extends BaseAudioActivity {

    /**
     * 24dp is converted to pixels once, when the class loads. scrollToComments treats the comment
     * title row as reached once it sits at least this far above the action bar divider.
     */
    private static final int scrollThresholdPx = UiHelper.dpToPx(24);

    @BindView
    View actionBarDivider;
    @BindView
    ViewGroup actionContainer;
    @BindView
    TextView addCommentBtn;
    /**
     * The caller may pass this article or leave it null, in which case id must be given.
     * loadArticle replaces it with the fetched summary, even when that summary is null.
     */
    @RequestParam
    Article article;
    ArticleDetailView articleDetailView;
    @BindView
    ViewGroup commentContainer;
    @BindView
    ImageView commentIconView;
    @BindView
    ListViewWithLoadMore commentListView;
    @BindView
    TextView commentNumberView;
    @BindView
    RelativeLayout contentContainer;
    View commentTitleView;
    View emptyCommentTipView;
    /**
     * Holds the counts and flags from FeedInfoApi and stays null until loadFeedInfo succeeds.
     * updateFavoriteButton reads it without a null check, so it is only called once this field is
     * set.
     */
    FeedInfoApi.ArticleInfo articleInfo;
    @BindView
    ImageView favoriteBtn;
    int favoriteTextColor;
    int unlikeTextColor;
    /**
     * Holds the favorite flag as first loaded. onBackPressed compares the current flag against it
     * to decide whether to return a result.
     */
    boolean favoriteAtStart;
    /**
     * Article id from the caller. onCreate falls back to the passed article's id only for the
     * fetch, and loadArticle overwrites this field with the fetched article's id.
     */
    @RequestParam
    String id;
    @BindView
    EditText inputView;
    boolean likeAtStart;
    private CommentAdapter2 commentAdapter;
    /**
     * Wall-clock time of the latest onResume. onPause adds the span since then to
     * viewDurationMillis, so 3000 ms in one visit and 1500 ms in the next total 4500 ms.
     */
    private long resumeTimeMillis;
    private long viewDurationMillis;
    @BindView
    ImageView shareBtn;
    @BindView
    TitleBar titleBar;
    /**
     * Page address. When it is empty, loadArticle fills it from the article's content URL or
     * ArticleUrls.detailUrl, then appends a version query parameter.
     */
    @RequestParam
    String uri;
    ArticleAudioPlayer.PlaybackListener audioStateListener;
    /**
     * When false, updateFavoriteButton hides the favorite button and returns before it reads
     * articleInfo.
     */
    @RequestParam
    boolean favoriteEnable = true;

    // 默认分享标题
    private String defaultShareTitle = "";
    // 已加载的最后一条评论的 score，用于分页加载
    private long lastCommentScore = -1;
    // 评论列表的状态 ：
    boolean commentsLoaded = false;
    /**
     * scrollToComments sets this from the current layout, then inverts it after each jump. The
     * inverted value only carries over to the next tap when the title row is not laid out.
     */
    boolean commentListAtEnd = false;
    // 当前是评论输入还是回复输入
    private long replyTargetId;
    /**
     * 1 submits a top-level comment on the article and 2 a reply to the comment at replyPosition.
     * onSubmitClick ignores any other value.
     */
    private int commentInputMode = 1;
    /**
     * Adapter position of the comment being replied to, header rows included. addComment reads the
     * parent comment back from it.
     */
    private int replyPosition = 0;
    // 对webView的监听
    private ArticleDetailView.DetailActionListener detailViewListener =
            new ArticleDetailView.DetailActionListener() {
                @Override
                public void onWebViewReady(WebView webView) {
                    // Registers the script bridges as soon as the detail view hands over its
                    // WebView. addJsInterfaces itself skips articles whose content type is not 4.
                    addJsInterfaces(webView);
                }

                @Override
                public void onPageStart() {
                    // 开始加载webView
                    mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
                }

                @Override
                public void onLike() {
                    new ArticleLikeRequest(id).call(getActivity());
                }

                @Override
                public void onUnlike() {
                    new BooleanTokenRequest(id).call(getActivity());
                }

                @Override
                public void onReadStart() {
                    // The article view becomes header 0 of the comment list, so the article and
                    // its comments scroll as one list. updateCommentHeader inserts the title at
                    // index 1, and scrollToComments relies on that order.
                    commentAdapter.addHeader(articleDetailView);
                    commentAdapter.notifyDataSetChanged();

                    mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                }

                @Override
                public void onReadEnd() {
                    // Feed info is fetched only after reading ends, and the comment input stays
                    // disabled until it arrives.
                    loadFeedInfo();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 喜欢的文字颜色和点赞的文字颜色
        favoriteTextColor = getResources().getColor(R.color.feed_favorite_text);
        unlikeTextColor = getResources().getColor(R.color.feed_unlike_text);

        // A local variable, so the id field keeps the value the caller passed. The id parameter
        // takes precedence over the passed article's id.
        String id = null;
        if (!TextUtils.isEmpty(this.id)) {
            id = this.id;
        } else if (this.article != null) {
            id = this.article.getId();
        }
        // With no id there is nothing to fetch, so the screen closes. The return stops the rest of
        // onCreate from running after finish.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        loadArticle(id);
    }

    @Override
    protected RelativeLayout getContainerLayout() {
        return contentContainer;
    }

    @Override
    protected boolean shouldShowAudio() {
        if (article == null) {
            // 当前的article为空，显示audio
            return true;
        }

        // 内容类型为 3 或 4 时不显示
        return 3 != article.getContentType() &&
                4 != article.getContentType();
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the favorite flag differs from its first loaded value, for
        // example favorited at start and then unfavorited. When articleInfo has not loaded yet, no
        // result is set either.
        if (articleInfo != null && favoriteAtStart != articleInfo.favorite) {
            Intent intent = new Intent();
            intent.putExtra("article.id", id);
            intent.putExtra("article.favorite.status", articleInfo.favorite);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Returns the page name that ArticleLogger receives for both read-duration and
     * share-impression logging.
     */
    protected String onSwipeDown() {
        return "vallenix.feeds_detail";
    }

    private void loadArticle(final String articleId) {
        // Fetches the article summary. On success the address is resolved and the UI is built; on
        // any API error a toast is shown and the screen closes.
        RetrofitManager.getInstance()
                .getService(ArticleSummaryApi.baseUrl(), ArticleSummaryApi.class)
                .getArticleSummary(articleId)
                .subscribe(
                        new ApiObserver<BaseRsp<Article>>(this) {
                            @Override
                            public void onData(BaseRsp<Article> data) {
                                // When the payload is null, id keeps its value and uri falls back
                                // to ArticleUrls.detailUrl if it is still empty.
                                article = data.getData();
                                if (article != null) {
                                    id = article.getId();
                                    // A uri supplied by the caller takes precedence over the
                                    // article's content URL.
                                    if (StringUtils2.isEmpty(uri)) {
                                        uri = article.getContentURL();
                                    }
                                }
                                if (StringUtils2.isEmpty(uri)) {
                                    uri = ArticleUrls.detailUrl(articleId);
                                }
                                // A uri that already contains the text version is left alone.
                                // Otherwise the version name is appended with & when a query
                                // already exists and ? when it does not, so detail?id=7 becomes
                                // detail?id=7&version= followed by the name.
                                if (!uri.contains("version")) {
                                    uri =
                                            String.format(
                                                    uri.contains("?") ? "%s&version=%s" : "%s?version=%s",
                                                    uri,
                                                    FbAppConfig.getInstance().getVersionName());
                                }
                                // onSwipeUp must run first, because it creates articleDetailView,
                                // which the lecture callback in registerAudioListener writes to.
                                onSwipeUp();
                                registerAudioListener();
                            }

                            @Override
                            public void onApiError(ApiException e) {
                                super.onApiError(e);
                                ToastUtils.showToast(R.string.load_data_fail);
                                finish();
                            }
                        });
    }

    protected void registerAudioListener() {
        if (article == null) {
            return;
        }
        // Looks up recommended lectures on the IO scheduler and delivers the result on the main
        // thread, because the result updates a view. Long.valueOf needs a numeric article id. Only
        // the first item is shown, and a null or empty result shows nothing.
        LectureRecApi
                .getArticleLecture(Long.valueOf(article.getId()), CourseManager.getInstance().getCurrentPrefix())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResultObserver<RecLectureWrapper>() {
                            @Override
                            public void onNext(RecLectureWrapper data) {
                                super.onNext(data);
                                if (data != null && !CollectionUtils2.isEmpty(data.getItems())) {
                                    articleDetailView.showRecLecture((RecLecture) data.getItems().get(0));
                                }
                            }
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail view and its WebView exist only after loadArticle succeeds, so resume, pause
        // and destroy each check both for null.
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onResume();
        }
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().onPause();
        }
        viewDurationMillis += System.currentTimeMillis() - resumeTimeMillis;
    }

    @Override
    public void onDestroy() {
        // After super.onDestroy, the WebView is destroyed, the read duration is logged, and the
        // audio listener is detached so the shared player stops calling into this page.
        super.onDestroy();
        if (articleDetailView != null && articleDetailView.getWebView() != null) {
            articleDetailView.getWebView().destroy();
        }
        // Milliseconds are rounded up to whole seconds: 1500 ms logs 2, 1000 ms logs 1 and 0 ms
        // logs 0.
        ArticleLogger.getInstance()
                .logReadDurationFrom(
                        article,
                        (long) Math.ceil(viewDurationMillis * 1f / 1000),
                        onSwipeDown());
        if (audioStateListener != null) {
            ArticleAudioPlayer.getInstance().removeListener(audioStateListener);
        }
    }

    /**
     * Builds the screen once the fetch returns: a share action on the title bar, an empty comment
     * adapter, and the detail view. The detail view loads from the article object, or from id and
     * uri when the fetch returned no article.
     */
    private void onSwipeUp() {
        // 分享按钮为图片
        titleBar.setRightImageRes(R.drawable.title_bar_share);
        titleBar.setListener(
                new TitleBar.EmptyTitleBarListener() {
                    @Override
                    public void onRightClick() {
                        share();
                    }
                });
        commentAdapter = new CommentAdapter2(getBaseContext());
        commentAdapter.setItems(new ArrayList<>());
        commentListView.setAdapter(commentAdapter);
        // No load-more footer is shown until loadComments receives a full page.
        commentListView.clearLoadMoreView();

        articleDetailView = new ArticleDetailView(
                this,
                findViewById(R.id.content),
                (ViewGroup)findViewById(R.id.full_screen_view)
        );
        if (article != null) {
            articleDetailView.load(article, uri, detailViewListener);
        } else {
            articleDetailView.loadUrl(id, uri, detailViewListener);
        }
        // setupListeners enables the input again once feed info has loaded.
        inputView.setEnabled(false);
    }

    /**
     * Builds share data from the article when there is one, falling back to uri and
     * defaultShareTitle otherwise. The article path uses the article's content URL rather than the
     * versioned uri. The text is the title, a space, then the URL.
     */
    private void share() {
        ShareInfo shareInfo = new ShareInfo();

        String url = uri;
        String title = this.defaultShareTitle;

        if (article != null) {
            title = article.getTitle();
            url = article.getContentURL();
        }

        shareInfo.setTitle(title);
        shareInfo.setText(title + " " + url);

        if (articleInfo != null) {
            // The description is filled only once feed info has loaded.
            shareInfo.setDescription(articleInfo.digest);
        }

        shareInfo.setJumpUrl(url);

        // A thumbnail is added only when the article has at least one image URL, and it is the
        // first one.
        if (article != null && article.getImgURLs().size() > 0) {
            shareInfo.setThumbUrl(article.getImgURLs().get(0));
        }

        Bundle bundle = new Bundle();
        // ShareInfo goes into the bundle keyed by its class name, and the dialog is opened by
        // class with that bundle.
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
        mContextDelegate.showDialog(FeedDetailShareFragment.class, bundle);
        // The impression is logged when the share sheet opens, not when a channel is picked.
        ArticleLogger.getInstance().logImpression(article, onSwipeDown());
    }

    /**
     * Runs after feed info arrives and enables the input bar. updateFavoriteButton needs
     * articleInfo, which handleArticleInfo sets just before calling this.
     */
    private void setupListeners() {
        inputView.setEnabled(true);
        inputView
                .addTextChangedListener(
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(
                                    CharSequence s,
                                    int start,
                                    int count,
                                    int after) {
                            }

                            @Override
                            public void onTextChanged(
                                    CharSequence s, int start, int before, int count) {
                                // While the input holds any text, the submit button replaces the
                                // action icons; clearing the text swaps them back.
                                boolean hasText = !StringUtils2.isEmpty(s.toString());
                                addCommentBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                                actionContainer.setVisibility(hasText ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
        // Touching the comment list or the title bar hides the keyboard and, if the input is
        // empty, drops any reply target.
        commentListView
                .setOnTouchListener(
                        (v, event) -> DetailActivity.this.onCommentListTouch(v, event));
        titleBar
                .setOnTouchListener(
                        (v, event) -> DetailActivity.this.onTitleBarTouch(v, event));
        resetCommentInput();
        addCommentBtn
                .setOnClickListener(v -> DetailActivity.this.onSubmitClick(v));
        commentContainer
                .setOnClickListener(v -> DetailActivity.this.scrollToComments(v));
        updateCommentNumber();
        updateFavoriteButton();
        favoriteBtn
                .setOnClickListener(v -> DetailActivity.this.toggleFavorite(v));

        shareBtn.setOnClickListener(v -> DetailActivity.this.onShareClick(v));
    }

    private boolean onCommentListTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            resetCommentInput();
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal scrolling
        // and clicks.
        return false;
    }

    private boolean onTitleBarTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetCommentInput();
        }
        return false;
    }

    private void onSubmitClick(View v) {
        // Tourist sessions get a prompt and cannot post.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
            return;
        }
        switch (commentInputMode) {
            case 1:
                publishComment(inputView.getText().toString());
                break;
            case 2:
                publishReply(inputView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Alternates between jumping down to the comments and back to the top. With no comments, it
     * decides from whether the last child's bottom meets the list height.
     */
    private void scrollToComments(View v) {
        if (commentAdapter.getDataCount() <= 0) {
            // the comment list is empty, check whether the list is already scrolled
            // to its end.
            View view = commentListView.getChildAt(commentListView.getChildCount() - 1);
            // The check uses exact equality, so a last row ending even one pixel short of the list
            // height does not count as the end.
            commentListAtEnd = view != null && view.getBottom() == commentListView.getHeight();
        } else {
            // Child index 1 is taken as the comment title row. This holds while the article header
            // sits at index 0 and the title header at index 1 (see updateCommentHeader). The list
            // counts as at the end once that row's bottom, plus a 24dp margin, is above the action
            // bar divider.
            View titleView = commentListView.getChildAt(1);
            if (titleView != null) {
                // For example, with the title bottom at 900px, a threshold of 72px at 3x density
                // and the divider top at 1000px, 972 <= 1000, so the list counts as at the end.
                commentListAtEnd = (titleView.getBottom() + scrollThresholdPx) <= actionBarDivider.getTop();
            }
        }
        if (commentListAtEnd) {
            commentListView.scrollToTop();
        } else {
            // Adapter position 1 is the comment title header when comments exist, and the
            // empty-comment footer when they do not.
            commentListView.setSelection(1);
        }
        // Inverted after the jump. The next tap recomputes it unless the title row is not laid
        // out.
        commentListAtEnd = !commentListAtEnd;
    }

    /**
     * Updates articleInfo and the button immediately and sends the request without waiting for its
     * result. The button's tag holds the flag last written by updateFavoriteButton, and that tag
     * decides the direction.
     */
    private void toggleFavorite(View v) {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristPrompt(getActivity());
        } else if (articleInfo == null) {
            return;
        } else if ((boolean) favoriteBtn.getTag()) {
            articleInfo.favorite = false;
            articleInfo.favoriteNum -= 1;
            // The count never drops below zero: a count of 0 stays 0 after unfavoriting.
            if (articleInfo.favoriteNum < 0) {
                articleInfo.favoriteNum = 0;
            }
            new BooleanSlugRequest(id).call(getActivity());
            updateFavoriteButton();
        } else {
            articleInfo.favorite = true;
            articleInfo.favoriteNum += 1;
            new ArticleFavoriteRequest(id).call(getActivity());
            Statistics2.getInstance().trackEvent(getActivity(), "30020009");
            updateFavoriteButton();
        }
    }

    private void onShareClick(View v) {
        share();
    }

    /**
     * Hides the keyboard from whichever view has focus, or from the input if none does, and clears
     * focus. A half-typed reply keeps its target; only an empty input returns to article-level
     * commenting with the default hint.
     */
    private void resetCommentInput() {
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView == null) {
            focusedView = inputView;
        }
        KeyboardUtils.hideKeyboard(getActivity(), focusedView);
        inputView.clearFocus();
        if (StringUtils2.isEmpty(inputView.getText().toString())) {
            inputView.setHint(getResources().getString(R.string.comment_add_hint));
            resetReplyTarget();
        }
    }

    // actions for comments

    private void addComment(ArticleComment comment) {
        // Puts a returned reply at the front of the parent's child list, creating the list when it
        // is absent, and raises the parent's reply count by one. The parent is read at
        // replyPosition, while setItem gets that position less the header count. A null reply
        // changes nothing.
        if (null == comment) {
            return;
        }
        inputView.setText("");
        ArticleComment primaryComment = commentAdapter.getItem(replyPosition);
        if (!CollectionUtils2.isEmpty(primaryComment.getChildComments())) {
            primaryComment.getChildComments().add(0, comment);
        } else {
            List<ArticleComment> comments = new ArrayList<>();
            comments.add(comment);
            primaryComment.setChildComments(comments);
        }
        primaryComment.setChildCommentNum(primaryComment.getChildCommentNum() + 1);
        commentAdapter.setItem(replyPosition - commentAdapter.getHeaderCount(), primaryComment);
        // commentNum here counts replies as well as top-level comments.
        ++articleInfo.commentNum;
        refreshCommentCount();
        // Scrolls back to the parent comment's row.
        commentListView.setSelection(replyPosition);
    }

    private void prependComment(ArticleComment comment) {
        // A new top-level comment goes to the front of the data and the list jumps to position 1.
        // The visible count and the title or empty-tip rows follow through refreshCommentCount.
        if (null == comment) {
            return;
        }
        inputView.setText("");
        commentAdapter.addItemAtFront(comment);
        ++articleInfo.commentNum;
        refreshCommentCount();
        commentListView.setSelection(1);
        KeyboardUtils.hideKeyboard(getActivity(), inputView);
    }

    private void removeComment(int position) {
        // position is a data index, because callers pass it with the headers already subtracted.
        commentAdapter.removeItemAt(position);
        --articleInfo.commentNum;
        refreshCommentCount();
    }

    private void refreshCommentCount() {
        updateCommentNumber();
        updateCommentHeader();
    }

    private void updateCommentNumber() {
        // For example, 0 or less hides the badge, 42 shows 42, and 1000 shows 999+.
        if (articleInfo == null || articleInfo.commentNum <= 0) {
            commentNumberView.setVisibility(View.GONE);
        } else {
            commentNumberView.setVisibility(View.VISIBLE);
            commentNumberView.setText(
                    articleInfo.commentNum > 999 ? "999+" : String.valueOf(articleInfo.commentNum));
        }
    }

    /**
     * Keeps exactly one of two decorations. With no comment data, the title header is removed and
     * the empty tip is added as a footer; with data, the title is inserted at header index 1,
     * after the article header, and the tip is removed. The null checks stop repeated calls from
     * adding either one twice.
     */
    private void updateCommentHeader() {
        if (commentAdapter.getDataCount() == 0) {
            if (commentTitleView != null) {
                commentAdapter.removeHeader(commentTitleView);
                commentTitleView = null;
            }
            if (emptyCommentTipView == null) {
                emptyCommentTipView =
                        LayoutInflater.from(this)
                                .inflate(R.layout.feed_view_empty_comment_tip, null);
                commentAdapter.addFooter(emptyCommentTipView);
            }
            // With nothing to show, the load-more footer is cleared as well.
            commentListView.clearLoadMoreView();
        } else {
            if (commentTitleView == null) {
                commentTitleView =
                        LayoutInflater.from(this).inflate(R.layout.feed_comment_title, null);
                commentAdapter.addHeaderAt(1, commentTitleView);
            }
            if (emptyCommentTipView != null) {
                commentAdapter.removeFooter(emptyCommentTipView);
                emptyCommentTipView = null;
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void updateFavoriteButton() {
        if (!favoriteEnable) {
            favoriteBtn.setVisibility(View.GONE);
            return;
        }

        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBtn.setImageResource(
                articleInfo.favorite
                        ? R.drawable.feed_favorite
                        : R.drawable.feed_unfavorite);
        // toggleFavorite reads this tag to decide the direction, so it must stay in step with the
        // icon.
        favoriteBtn.setTag(articleInfo.favorite);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_detail;
    }

    /**
     * Fetches counts and flags for id. On success it records the starting favorite and like flags,
     * binds the like control and enables input. onFinish then decides whether to load comments.
     */
    private void loadFeedInfo() {
        new FeedInfoApi(id) {

            @Override
            public void onSuccess(Object articleInfoObj) {
                ArticleInfo articleInfo = (ArticleInfo) articleInfoObj;
                handleArticleInfo(articleInfo);
            }

            protected void handleArticleInfo(ArticleInfo info) {
                super.onSuccess(info);
                articleInfo = info;
                favoriteAtStart = articleInfo.favorite;
                likeAtStart = articleInfo.like;
                articleDetailView.bindLike(articleInfo, detailViewListener);
                setupListeners();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The first comment page loads only on the first finish and only when the count is
                // positive. Otherwise the count and header rows are refreshed, which also handles
                // a null articleInfo. commentsLoaded is set whichever branch runs, so later
                // finishes only refresh.
                if (!commentsLoaded
                        && articleInfo != null
                        && articleInfo.commentNum > 0) {
                    loadComments();
                } else {
                    refreshCommentCount();
                }
                commentsLoaded = true;
            }

        }.call(this);
    }

    /**
     * Requests the page after lastCommentScore, which is -1 for the first page, and marks the list
     * as loading until the result arrives. A full page registers loadNextPage as the load-more
     * listener, so each later page is another loadComments call that uses the score of the last
     * loaded comment.
     */
    private void loadComments() {
        commentListView.setLoadingState(true);
        commentListView.setLoading(true);
        new ArticleCommentListRequest(id, 1, lastCommentScore) {
            @Override
            public void onSuccess(Object commentsObj) {
                List<ArticleComment> comments = (List<ArticleComment>) commentsObj;
                handleComments(comments);
            }

            protected void handleComments(List<ArticleComment> comments) {
                super.onSuccess(comments);
                commentListView.setLoading(false);
                // For example, 20 comments keep load-more on, while 7 clear the footer and no
                // further page is requested.
                if (comments != null && comments.size() >= 20) {
                    // NOTE: 这里假设每页都加载20条，如果全部返回的结果不足20条，则认为已经没有更多评论
                    commentListView.setOnLoadMoreListener(this::loadNextPage);
                } else {
                    commentListView.clearLoadMoreView();
                }
                // Appends the page to the end, then takes lastCommentScore from the last item as
                // the cursor for the next page.
                commentAdapter.addItems(comments);
                if (commentAdapter.getLastItem() != null) {
                    lastCommentScore = commentAdapter.getLastItem().getScore();
                }
                updateCommentHeader();
            }

            private void loadNextPage() {
                loadComments();
            }

            @Override
            public void onFailed(com.vallenix.android.network.exception.ApiException e) {
                // A failed page ends paging but still refreshes the title and empty-tip rows.
                super.onFailed(e);
                commentListView.clearLoadMoreView();
                updateCommentHeader();
            }
        }.call(getActivity());
    }

    private void publishComment(String content) {
        // Sends the content as type 1 against replyTargetId, which resetReplyTarget sets to the
        // article id. Result codes -3 and 1 are both treated as success and prepend the returned
        // comment; any other code shows the server's message.
        new AddCommentApi(new AddCommentApi.CommentToPublish(replyTargetId, 1, content)) {

            @Override
            public void onSuccess(Object dataObj) {
                CommentResult data = (CommentResult) dataObj;
                handleResult(data);
            }

            @Override
            public void handleResult(CommentResult result) {
                super.handleResult(result);
                final int status = result.getCode();
                if (status == -3 || status == 1) {
                    prependComment(result.getData());
                    // prependComment has already cleared the text, so this returns the reply
                    // target to the article.
                    resetCommentInput();
                } else {
                    UiHelper.showToast("发表评论失败：" + result.getMsg());
                }
            }

            @Override
            public void onFailed(com.vallenix.android.network.exception.ApiException e) {
                super.onFailed(e);
                UiHelper.showToast("发表评论失败");
            }
        }.call(getActivity());
    }

    private void publishReply(String content) {
        // Follows the same flow as publishComment, but with type 2 and the replied comment's id.
        // On success the reply goes under its parent at replyPosition instead of at the front.
        new AddCommentApi(new AddCommentApi.CommentToPublish(replyTargetId, 2, content)) {

            @Override
            public void onSuccess(Object dataObj) {
                CommentResult data = (CommentResult) dataObj;
                handleResult(data);
            }

            @Override
            public void handleResult(CommentResult result) {
                super.handleResult(result);
                final int status = result.getCode();
                if (status == -3 || status == 1) {
                    addComment(result.getData());
                    resetCommentInput();
                } else {
                    UiHelper.showToast("回复评论失败：" + result.getMsg());
                }
            }

            @Override
            public void onFailed(com.vallenix.android.network.exception.ApiException e) {
                super.onFailed(e);
                UiHelper.showToast("回复评论失败");
            }
        }.call(getActivity());
    }

    private void resetReplyTarget() {
        // Long.valueOf needs id to be a decimal number; a null or non-numeric id throws
        // NumberFormatException.
        this.replyTargetId = Long.valueOf(this.id);
        this.commentInputMode = 1;
        this.replyPosition = 0;
    }

    private void deleteComment(long id, final int position) {
        // A negative id skips the server and removes the row locally. Otherwise the row is removed
        // only after the request succeeds.
        if (id < 0) {
            removeComment(position);
            return;
        }
        new CommentRemoveRequest(id) {
            @Override
            public void onSuccess(Object resObj) {
                Boolean res = (Boolean) resObj;
                handleDeleted(res);
            }

            protected void handleDeleted(Boolean result) {
                super.onSuccess(result);
                removeComment(position);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                super.onFailed(errCode, errMsg);
                UiHelper.showToast("删除评论失败：" + errMsg);
            }
        }.call(getActivity());
    }

    private void likeComment(long id, final int position) {
        // On success, marks the comment at position as liked, raises its count by one, and writes
        // it back at position less the header count. position is the raw position from
        // bindItemView.
        new BooleanLongRequest(id) {

            @Override
            public void onSuccess(Boolean res) {
                handleLiked(res);
            }

            protected void handleLiked(Boolean result) {
                super.onSuccess(result);
                ArticleComment comment = commentAdapter.getItem(position);
                comment.setIsLike(true);
                comment.setLikeNum(comment.getLikeNum() + 1);
                commentAdapter.setItem(position - commentAdapter.getHeaderCount(), comment);
                commentAdapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    private void unlikeComment(long id, final int position) {
        // Mirrors likeComment: it clears the flag and lowers the count by one, with no floor at
        // zero.
        new BooleanIdRequest(id) {

            @Override
            public void onSuccess(Boolean res) {
                handleUnliked(res);
            }

            protected void handleUnliked(Boolean result) {
                super.onSuccess(result);
                ArticleComment comment = commentAdapter.getItem(position);
                comment.setIsLike(false);
                comment.setLikeNum(comment.getLikeNum() - 1);
                commentAdapter.setItem(position - commentAdapter.getHeaderCount(), comment);
                commentAdapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    private boolean isCurrentAudioArticle() {
        // True only when the shared player's current item is this article.
        return article != null && ArticleAudioPlayer.getInstance().isCurrentArticle(article);
    }

    private void addJsInterfaces(final WebView webView) {
        // Exposes two objects to page script. hybridDom's domReady starts pushing player state
        // into the page, and hybridAudio lets the page play, pause and seek.
        if (null == article) {
            return;
        }
        // 仅对内容类型为 4 的文章注入 JS 接口
        if (4 != article.getContentType()) {
            return;
        }
        webView.addJavascriptInterface(
                new ArticleDetailView.DomEventBridge() {
                    void postAudioState() {
                        // Bridge methods are called on a WebView background thread, so
                        // webView.post moves loadUrl onto the UI thread.
                        webView.post(() -> syncAudioState(webView));
                    }

                    @Override
                    @JavascriptInterface
                    public void domReady() {
                        postAudioState();
                        // Any earlier listener is removed first, so a page that fires domReady
                        // again does not end up with two listeners updating it.
                        if (audioStateListener != null) {
                            ArticleAudioPlayer.getInstance().removeListener(audioStateListener);
                        }
                        // Every player event, progress included, resends the full state rather
                        // than only what changed. onDestroy removes this listener.
                        audioStateListener = new ArticleAudioPlayer.PlaybackListener() {
                            @Override
                            public void onStart() {
                                postAudioState();
                            }

                            @Override
                            public void onPause() {
                                postAudioState();
                            }

                            @Override
                            public void onStop() {
                                postAudioState();
                            }

                            @Override
                            public void onProgress(int position) {
                                postAudioState();
                            }
                        };
                        ArticleAudioPlayer.getInstance().addListener(audioStateListener);
                    }
                },
                "hybridDom");
        webView.addJavascriptInterface(
                new ArticleDetailView.MediaControlBridge() {
                    @Override
                    @JavascriptInterface
                    public void play() {
                        if (article == null) return;
                        // Resumes when this article is already the player's current one; otherwise
                        // it hands the article to play.
                        if (isCurrentAudioArticle()) {
                            ArticleAudioPlayer.getInstance().resume();
                        } else {
                            ArticleAudioPlayer.getInstance().play(article);
                        }
                    }

                    @Override
                    @JavascriptInterface
                    public void pause() {
                        // Pause and seek are ignored while another article holds the player.
                        if (!isCurrentAudioArticle()) return;
                        ArticleAudioPlayer.getInstance().pause();
                    }

                    @Override
                    @JavascriptInterface
                    public void setProgress(int progress) {
                        if (!isCurrentAudioArticle()) return;
                        ArticleAudioPlayer.getInstance().seekTo(progress);
                    }
                },
                "hybridAudio");
    }

    /**
     * Pushes player state into the page through javascript: URLs, each of which acts only if the
     * page defines hybridAudioListener. With no current article it reports paused at position 0.
     * The page always gets onPlay or onPause, then onProgressChanged with the position formatted
     * as a string.
     */
    private static void syncAudioState(WebView childView) {
        final boolean playing;
        final long position;
        if (ArticleAudioPlayer.getInstance().getCurrentArticle() != null) {
            playing = ArticleAudioPlayer.getInstance().isPlaying();
            position = ArticleAudioPlayer.getInstance().getCurrentPosition();
        } else {
            playing = false;
            position = 0;
        }
        String onPlayStr =
                String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPlay();");
        String onPauseStr =
                String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onPause();");
        String onProgressStr =
                String.format(
                        "javascript:if (window['hybridAudioListener']) hybridAudioListener.onProgressChanged('%s');",
                        position);
        if (playing) {
            childView.loadUrl(onPlayStr);
        } else {
            childView.loadUrl(onPauseStr);
        }
        childView.loadUrl(onProgressStr);
    }

    /**
     * Adapter for comment rows, built on HeaderFooterAdapter, whose headers are the article view
     * and the comment title. Each row's callbacks route back to the activity's comment methods
     * along with the row position.
     */
    public class CommentAdapter2 extends HeaderFooterAdapter<ArticleComment> {

        /**
         * One array is shared by every row view, and each bind passes it along with that row's
         * position.
         */
        private final SparseBooleanArray expandedStates = new SparseBooleanArray();

        public CommentAdapter2(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.feed_view_article_item_comment;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View parent, ViewGroup viewGroup) {
            // Rows are built in code as ArticleCommentView instances rather than inflated here.
            return new ArticleCommentView(DetailActivity.this.getBaseContext());
        }

        @Override
        public void bindItemView(final int position, View itemView) {
            ((ArticleCommentView) itemView)
                    .bind(getItem(position), expandedStates, position,
                            new ArticleCommentView.ActionCallback() {
                                @Override
                                public void onDeleteClick() {
                                    // Delete passes a data index (the position less the headers),
                                    // while like and unlike pass the raw position.
                                    deleteComment(getItem(position).getId(),
                                            position - getHeaderCount());
                                }

                                @Override
                                public void onLike() {
                                    likeComment(getItem(position).getId(), position);
                                }

                                @Override
                                public void onUnlike() {
                                    unlikeComment(getItem(position).getId(), position);
                                }

                                @Override
                                public void onReplyClick() {
                                    // Switches the input to reply mode for this comment and shows
                                    // its sender's name in the hint. resetCommentInput undoes this
                                    // only while the input is empty.
                                    replyTargetId = getItem(position).getId();
                                    commentInputMode = 2;
                                    replyPosition = position;
                                    inputView.setHint(String.format("回复：%s", getItem(position).getSenderUser().getDisplayName()));
                                    inputView.requestFocus();
                                    KeyboardUtils.showKeyboard(getActivity(), inputView);
                                }

                                @Override
                                public void onSecondaryClick() {
                                    // Opens the comment detail route, passing the whole comment
                                    // object as a parameter.
                                    ArticleComment primaryComment = getItem(position);
                                    Router.getInstance().route(getActivity(),
                                            new ApiRequest.Builder()
                                                    .setUrl("/article/comment/detail")
                                                    .addParam("primaryComment", primaryComment)
                                                    .build()
                                    );
                                }
                            });
        }

    }

    /**
     * Share dialog that wraps the default callback so that, when preparing a share fails, a
     * statistics event is also recorded with the channel name.
     */
    public static class FeedDetailShareFragment extends ShareFragment {

        @Override
        public ShareHandler.ShareCallback createShareCallback(int channel) {
            return new ShareCallbackDelegate(super.createShareCallback(channel)) {
                @Override
                public void onPrepareFailed(int channel, String message) {
                    super.onPrepareFailed(channel, message);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("渠道", ShareChannelMapper.channelNames.get(channel));
                    Statistics2.getInstance().trackEventWithParams(FeedDetailShareFragment.this.getActivity(), "30020004", params);
                }
            };
        }
    }
}
