/*
 * Shows an article page in a WebView, with a like button and an optional recommended lecture
 * banner, and reports the article as read once the page has loaded. loadUrl creates the Handler
 * and retry Runnable, configures the WebView and its clients, then loads the URL. The
 * WebViewClient then sets loadFailed on main-page errors and, on each page finish, schedules
 * markRead 100 ms later. markRead runs at most once, sets readReported, and broadcasts the read
 * locally only if no main-page error was seen. openUrl routes no tapped link until readReported is
 * set. The like button keeps its current state in likeNumView's tag and edits the ArticleInfo it
 * was bound with.
 */
package com.vallenix.android.module.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.feed.api.FeedInfoApi;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.webview.FbWebView;

import unnamed.ApiRequest;
import unnamed.ArticleUrls;
import unnamed.CookieSynchronizer;
import unnamed.CustomChromeClient;
import unnamed.CustomWebViewClient;
import unnamed.FullScreenHelper;
import unnamed.IntentUtils;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

public class ArticleDetailView extends FbLinearLayout {

    @BindView
    FbWebView webView;
    @BindView
    RecExerciseReportBanner recExerciseReportBanner;
    @BindView
    ViewGroup likeContainer;
    @BindView
    TextView likeNumView;
    @BindView
    ImageView likeAnim;

    /**
     * Created by loadUrl and used only from the client that loadUrl installs.
     */
    private Handler handler;
    private Runnable loadRunnable;

    private Article article;

    /**
     * Set only by the error callbacks and never reset in this class. Once it is true, markRead
     * skips the broadcast for this view.
     */
    private boolean loadFailed = false;
    /**
     * Makes markRead report once and gates link routing in openUrl.
     */
    private boolean readReported = false;

    private FullScreenHelper fullScreenHelper;

    public interface DetailActionListener {
        void onPageStart();

        void onWebViewReady(WebView webView);

        void onLike();

        void onUnlike();

        void onReadStart();

        void onReadEnd();
    }

    /**
     * The FullScreenHelper built here is handed to the chrome client in setupWebView.
     */
    public ArticleDetailView(Activity context, View rootView, ViewGroup container) {
        super(context);
        fullScreenHelper = new FullScreenHelper(context, rootView, container);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        ButterKnife.bind(this, inflater.inflate(R.layout.feed_view_article_detail, this));
    }

    /**
     * Loads by the article's id. A non-empty customUrl replaces the default detail URL.
     */
    public void load(Article article, String customUrl, DetailActionListener listener) {
        this.article = article;
        loadUrl(article.getId(), customUrl, listener);
    }

    public void loadUrl(String id, String customUrl, DetailActionListener listener) {
        // A fresh Handler and Runnable are made per load. The Runnable captures this call's id and
        // listener, so the read mark goes out for the id passed here.
        handler = new Handler();
        loadRunnable = () -> retryLoad(id, listener);

        setupWebView(listener);

        String url = StringUtils2.isEmpty(customUrl) ? ArticleUrls.detailUrl(id) : customUrl;
        // deviceType=2 is always appended with the right separator: "/a" becomes "/a?deviceType=2"
        // and "/a?x=1" becomes "/a?x=1&deviceType=2".
        url = url.contains("?") ? (url + "&deviceType=2") : (url + "?deviceType=2");
        // Runs before webView.loadUrl, so the cookie sync happens ahead of the load.
        CookieSynchronizer.syncCookies(getContext());

        webView.loadUrl(url);
    }

    /**
     * Only calls markRead; it does not reload the page.
     */
    private void retryLoad(String id, DetailActionListener listener) {
        markRead(id, listener);
    }

    public void showRecLecture(RecLecture recLecture) {
        // A null lecture leaves the banner as it is.
        if (recLecture == null) {
            return;
        }
        recExerciseReportBanner.setVisibility(View.VISIBLE);
        recExerciseReportBanner.bindLecture(recLecture, () -> onRecLectureClick(recLecture));

    }

    private void onRecLectureClick(RecLecture recLecture) {
        if (!StringUtils2.isEmpty(recLecture.getUrl())) {
            Router.getInstance().open(getContext(), recLecture.getUrl());
        }

        if (!StringUtils2.isEmpty(recLecture.getLogUrl())) {
            // The log request runs on an io thread, and its result and errors are both dropped.
            // Opening the URL above does not wait for it.
            NetworkCalls.requestAsync(() -> sendLogRequest(recLecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                    }, error -> {
                    });
        }
    }

    private static Void sendLogRequest(RecLecture recLecture) throws Exception {
        return NetworkCalls.requestObject(recLecture.getLogUrl(), null, Void.class, false);
    }


    private void setupWebView(DetailActionListener listener) {
        // Remote debugging of web contents follows the app's debug flag, on API 19 and up where
        // the call exists.
        if (Build.VERSION.SDK_INT >= 19) {
            FbWebView.setWebContentsDebuggingEnabled(FbAppConfig.getInstance().isDebugMode());
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, mixed HTTP content inside an HTTPS page is handled in compatibility
            // mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // The listener receives the WebView before the clients below are set.
        if (listener != null) {
            listener.onWebViewReady(webView);
        }
        webView.setDownloadListener(this::onDownloadStart);
        CustomWebViewClient customWebViewClient = new CustomWebViewClient(getContext()) {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (listener != null) {
                    listener.onPageStart();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only an error for the page's own URL counts. Failures of resources inside the
                // page do not set loadFailed.
                if (view.getUrl().equals(failingUrl)) {
                    loadFailed = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);

                // This overload is delivered from API 23 on, and the same main-page URL check
                // applies.
                if (Build.VERSION.SDK_INT >= 23 && view.getUrl().equals(request.getUrl().toString())) {
                    loadFailed = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // HTTP error statuses for the main page also count as a failed load.
                if (Build.VERSION.SDK_INT >= 21 && view.getUrl().equals(request.getUrl().toString())) {
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Each finish restarts the 100 ms timer, so markRead runs once, after the last
                // finish.
                scheduleRetry();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                    SslError sslError) {
                // Any certificate error cancels the request instead of proceeding.
                sslErrorHandler.cancel();
            }
        };

        webView.setWebViewClient(customWebViewClient);
        // Every URL the client intercepts goes through openUrl.
        customWebViewClient.setUrlInterceptor(url -> openUrl(url));

        CustomChromeClient chromeClient = new CustomChromeClient();
        chromeClient.setFullScreenHelper(fullScreenHelper);
        webView.setWebChromeClient(chromeClient);
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // Downloads are handed to IntentUtils.openUrl instead of being fetched by the WebView.
        IntentUtils.openUrl(getContext(), url);
    }

    /**
     * Before read is reported, every URL returns false without being routed. After that, http and
     * https links open through the /browser route and return true. Any other scheme goes to the
     * UrlRouter handler, and its answer is returned.
     */
    private Boolean openUrl(String url) {
        if (!readReported) {
            return false;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            Router.getInstance().navigate(
                    getContext(),
                    new ApiRequest.Builder()
                            .setUrl("/browser")
                            .addParam("url", url)
                            .build()
            );
            return true;
        } else {
            return UrlRouter.getInstance().getHandler().open(getContext(), url);
        }
    }

    /**
     * synchronized plus the readReported check make the body run at most once per view.
     * onReadStart fires even on a failed load. The local "article.action.read" broadcast with the
     * id, and onReadEnd, happen only when loadFailed is false.
     */
    private synchronized void markRead(String id, DetailActionListener listener) {
        if (readReported) {
            return;
        }
        readReported = true;
        if (listener != null) {
            listener.onReadStart();
        }

        if (!loadFailed) {
            Intent intent = new Intent("article.action.read");
            intent.putExtra("article.id", id);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            if (listener != null) {
                listener.onReadEnd();
            }
        }
    }

    // 页面加载完成后延迟标记已读
    private void scheduleRetry() {
        // Removing first keeps at most one pending mark.
        handler.removeCallbacks(loadRunnable);
        handler.postDelayed(loadRunnable, 100L);
    }


    public static class MediaControlBridge {

        public MediaControlBridge() {
        }

        @JavascriptInterface
        public void pause() {

        }

        @JavascriptInterface
        public void play() {
        }

        @JavascriptInterface
        public void setProgress(int progress) {
        }
    }

    /**
     * The same exposure rule applies as for MediaControlBridge.
     */
    public static class DomEventBridge {
        public DomEventBridge() {

        }

        @JavascriptInterface
        public void domReady() {

        }

        @JavascriptInterface
        public void renderEnd() {

        }
    }

    /**
     * Sets the click listener, then syncs the views and likeNumView's tag from articleInfo, so the
     * tag is in place before any tap.
     */
    public void bindLike(FeedInfoApi.ArticleInfo articleInfo, DetailActionListener listener) {
        likeContainer.setOnClickListener(v -> onLikeClick(articleInfo, listener, v));
        updateLikeState(articleInfo);
    }

    /**
     * The event is logged even when articleInfo is null. The tag holds the like state last shown.
     * Unliking lowers the count, clamped at 0, so 0 stays 0. Liking raises it, for example 5 to 6,
     * and plays the animation. The listener is called after the edit and before the views are
     * refreshed from it.
     */
    private void onLikeClick(FeedInfoApi.ArticleInfo articleInfo, DetailActionListener detailActionListener, View v) {
        Statistics2.getInstance().trackEvent(getContext(), "30020007");
        if (articleInfo == null) {
            return;
        }
        if ((Boolean) likeNumView.getTag()) {
            articleInfo.like = false;
            articleInfo.likeNum -= 1;
            if (articleInfo.likeNum < 0) {
                articleInfo.likeNum = 0;
            }
            if (detailActionListener != null) {
                detailActionListener.onUnlike();
            }
        } else {
            articleInfo.like = true;
            articleInfo.likeNum += 1;

            if (detailActionListener != null) {
                detailActionListener.onLike();
            }
            playLikeAnim(likeAnim);
        }
        updateLikeState(articleInfo);
    }

    private void playLikeAnim(ImageView likeAnim) {
        likeAnim.setVisibility(View.VISIBLE);
        // A new AnimationDrawable is fetched and started on every like, and a post on the view
        // hides it 1000 ms later.
        AnimationDrawable drawable = (AnimationDrawable) likeAnim.getResources().getDrawable(R.drawable.feed_like_anim);
        likeAnim.setImageDrawable(drawable);
        drawable.start();
        likeAnim.postDelayed(() -> hideView(likeAnim), 1000);
    }

    private static void hideView(ImageView view) {
        view.setVisibility(View.GONE);
    }

    private void updateLikeState(FeedInfoApi.ArticleInfo articleInfo) {
        likeContainer.setSelected(articleInfo.like);
        likeNumView.setSelected(articleInfo.like);
        likeNumView.setText(articleInfo.likeNum + "");
        likeNumView.setTag(articleInfo.like);
        // This is the only place in the class that makes the container visible.
        likeContainer.setVisibility(View.VISIBLE);
    }

    public WebView getWebView() {
        return webView;
    }
}
