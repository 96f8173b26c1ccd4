/*
 * A custom layout that shows an article's detail page in a web view, with a like button below it.
 * loadArticle or loadPage builds the page URL, configures the web view's clients, syncs cookies
 * and starts the load. Each finished page restarts a 100 ms delayed task, which marks the article
 * read once and, unless the main page failed, broadcasts the read article id locally. Link taps
 * reach openUrl, which refuses them until that read mark is set. bindAttribute wires the like
 * toggle, which changes the given ArticleAttribute, notifies the listener and redraws the count.
 */
package com.vallenix.android.moment.article.view;

import android.annotation.TargetApi;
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
import android.webkit.DownloadListener;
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
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.ArticleAttribute;
import com.vallenix.android.webview.FbWebView;

import unnamed.ApiRequest;
import unnamed.ArticleUrls2;
import unnamed.AppResources2;
import unnamed.ArticleWebViewClient;
import unnamed.CookieSynchronizer;
import unnamed.FavoriteQuizReceiver;
import unnamed.IntentUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.VideoChromeClient;
import unnamed.VideoHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
     * Set by the web view client only when an error belongs to the page currently shown. Nothing
     * here resets it, and once true, reportRead skips the broadcast.
     */
    private boolean loadError = false;
    /**
     * Makes reportRead run once per view. It also gates openUrl, so link taps return false until a
     * page has finished and the 100 ms delay has passed.
     */
    private boolean read = false;

    private VideoHelper videoHelper;

    /**
     * The video helper gets the progress bar and decor view, and setupWebView hands it to the
     * chrome client.
     */
    public ArticleDetailView(Activity activity, View progressBar, ViewGroup mDecorView) {
        super(activity);
        videoHelper = new VideoHelper(activity, progressBar, mDecorView);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(AppResources2.layout.moment_view_article_detail, this);
        ButterKnife.bind(this, this);
    }

    private Article article;

    /**
     * Keeps the article, but only its id is used for loading.
     */
    public void loadArticle(Article article, String url, ArticleListener listener ) {
        this.article = article;
        loadPage(article.getId(), url, listener);
    }

    /**
     * Must run before any page finishes, because onPageFinished posts through the handler and
     * reload task created here; each call replaces both.
     */
    public void loadPage(long articleId, String url, final ArticleListener listener ) {
        handler = new Handler();
        reloadTask = () -> retryRead(articleId, listener);
        setupWebView(listener);
        // An empty url falls back to the detail URL built from the id.
        if (StringUtils2.isEmpty(url)) {
            url = ArticleUrls2.detailUrl(articleId);
        }
        // Example: "page?x=1" becomes "page?x=1&deviceType=2", while "page" becomes
        // "page?deviceType=2".
        if (url.contains("?")) {
            url = url + "&deviceType=2";
        } else {
            url = url + "?deviceType=2";
        }
        // Cookies are synced before loadUrl so that the first request carries them.
        CookieSynchronizer.syncCookies(getContext());
        webView.loadUrl(url);
    }

    private void retryRead(long articleId, ArticleListener listener) {
        reportRead(articleId, listener);
    }

    /**
     * A null lecture leaves the banner as it was.
     */
    public void showLecture(final RecLecture lecture) {
        if (lecture == null) {
            return;
        }
        recExerciseReportBanner.setVisibility(VISIBLE);
        recExerciseReportBanner.bindLecture(lecture, () -> openLecture(lecture));
    }

    /**
     * Opening the lecture and logging it are independent steps; each is skipped when its own URL
     * is empty.
     */
    private void openLecture(RecLecture lecture) {
        if (!StringUtils2.isEmpty(lecture.getUrl())) {
            Router.getInstance().open(getContext(), lecture.getUrl());
        }
        if (!StringUtils2.isEmpty(lecture.getLogUrl())) {
            // The log request runs on an io thread, and both its result and any error are ignored.
            NetworkCalls.requestAsync(() -> logLecture(lecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {}, error -> {});
        }
    }

    /**
     * The response is parsed as Void and discarded; only the request itself matters.
     */
    private static Void logLecture(RecLecture lecture) throws Exception {
        return (Void) NetworkCalls.requestObject(lecture.getLogUrl(), null, Void.class, false);
    }

    /**
     * Remote debugging is turned on only in debug mode on API 19+, and mixed content uses
     * compatibility mode on 21+. The listener receives the web view before the clients are set.
     */
    private void setupWebView(final ArticleListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FbWebView.setWebContentsDebuggingEnabled(FbAppConfig.getInstance().isDebugMode());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (listener!=null) {
            listener.onWebViewReady(webView);
        }
        webView.setDownloadListener(new DownloadListener() {
			@Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                onDownload(s, s1, s2, s3, l);
            }
        });

        ArticleWebViewClient webViewClient = new ArticleWebViewClient(getContext()) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStart();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only errors for the page currently shown count; a failing subresource such as an
                // image does not set loadError.
                if (view.getUrl().equals(failingUrl)) {
                    loadError = true;
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Applies the same main-page check for the newer error callback.
                if (Build.VERSION.SDK_INT >= 23 && view.getUrl().equals(request.getUrl().toString())) {
                    loadError = true;
                }
            }

            @TargetApi(21)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP error status on the main page also counts as a load failure.
                if (Build.VERSION.SDK_INT >= 21 && view.getUrl().equals(request.getUrl().toString())) {
                    loadError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished-page callback restarts the 100 ms delay, so the read report
                // follows the last one.
                scheduleReload();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so pages with certificate errors are not
                // shown.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);

        // Every link the client hands over goes through openUrl.
        webViewClient.setUrlHandler(s -> openUrl(s));

        VideoChromeClient chromeClient = new VideoChromeClient();
        chromeClient.setVideoHelper(videoHelper);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Only the URL is used; the download's other details are ignored, and the URL is handed to
     * IntentUtils.openUrl.
     */
    private void onDownload(String url, String s1, String s2, String s3, long l) {
        IntentUtils.openUrl(getContext(), url);
    }

    private Handler handler;

    private Runnable reloadTask;

    private Boolean openUrl(String url) {
        if (!read) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return FavoriteQuizReceiver.getInstance().getOpener().open(getContext(), url);
        } else {
            Router.getInstance().open(getContext(), new ApiRequest.Builder()
                    .setUrl("/browser")
                    .addParam("url", url)
                    .build());
            return true;
        }
    }

    /**
     * Because it is synchronized and checks the read flag, only the first call proceeds.
     * onReadStart fires even after a load error, but the broadcast and onReadEnd happen only
     * without one.
     */
    private synchronized void reportRead(long articleId, ArticleListener listener) {
        if (read) {
            return;
        }
        read = true;
        if (listener != null) {
            listener.onReadStart();
        }
        if (!loadError) {
            // Receivers must read the "article.id" extra as a long.
            Intent intent = new Intent("article.action.read");
            intent.putExtra("article.id", articleId);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            if (listener != null) {
                listener.onReadEnd();
            }
        }
    }

    /**
     * Removing the pending task before posting gives a debounce: pages finishing at 0 ms and 60 ms
     * lead to a single run at 160 ms.
     */
    private void scheduleReload() {
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 100);
    }

    public static class PageStateBridge {
        @JavascriptInterface
        public void domReady() {
        }

        @JavascriptInterface
        public void renderEnd() {
        }
    }

    public static class MediaJsBridge {
        @JavascriptInterface
        public void play() {
        }

        @JavascriptInterface
        public void pause() {
        }

        @JavascriptInterface
        public void setProgress(int progress) {
        }
    }

    /**
     * updateLikeView reads articleAttribute directly, so a null attribute throws here.
     */
    public void bindAttribute(final ArticleAttribute articleAttribute, final ArticleListener listener) {
        likeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked(articleAttribute, listener, view);
            }
        });
        updateLikeView(articleAttribute);
    }

    private void onLikeClicked(ArticleAttribute articleAttribute, ArticleListener listener, View view) {
        // The event is tracked before the null check, so every tap is counted.
        Statistics2.getInstance().trackEvent(getContext(), "30020007");
        if (articleAttribute == null) {
            return;
        }
        // The current state comes from the tag set by updateLikeView, not from the attribute; the
        // cast unboxes the stored Boolean.
        boolean like = (boolean) likeNumView.getTag();
        if (like) {
            articleAttribute.like = false;
            articleAttribute.likeNum--;
            // Clamps at zero: a count of 0 while liked would drop to -1 and is reset to 0.
            if (articleAttribute.likeNum < 0) {
                articleAttribute.likeNum = 0;
            }
            if (listener != null) {
                listener.onUnliked();
            }
        } else {
            articleAttribute.like = true;
            articleAttribute.likeNum++;
            if (listener != null) {
                listener.onLiked();
            }
            // The animation plays only when liking, not when unliking.
            playLikeAnim(likeAnim);
        }
        updateLikeView(articleAttribute);
    }

    private void playLikeAnim(final ImageView view) {
        view.setVisibility(VISIBLE);
        // The resource must be a frame animation for this cast to work; the image is hidden again
        // after 1000 ms.
        final AnimationDrawable frameAnimation = (AnimationDrawable) view.getResources().getDrawable(AppResources2.drawable.moment_like_anim);
        view.setImageDrawable(frameAnimation);
        frameAnimation.start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLikeAnim(view);
            }
        }, 1000);
    }

    private static void hideLikeAnim(final ImageView view) {
        view.setVisibility(GONE);
    }

    /**
     * Stores the like state in the tag for the next click to read. The count is shown as a decimal
     * string, so 12 becomes "12", and the container is made visible on first bind.
     */
    private void updateLikeView(ArticleAttribute articleAttribute) {
        likeContainer.setSelected(articleAttribute.like);
        likeNumView.setSelected(articleAttribute.like);
        likeNumView.setText(articleAttribute.likeNum + "");
        likeNumView.setTag(articleAttribute.like);
        likeContainer.setVisibility(VISIBLE);
    }

    /**
     * In setupWebView, onWebViewReady comes before any page callback. onPageStart fires for each
     * page start, and onReadStart and onReadEnd fire at most once per view.
     */
    public interface ArticleListener {
        void onPageStart();
        void onWebViewReady(WebView webView);
        void onLiked();
        void onUnliked();
        void onReadStart();
        void onReadEnd();
    }

    public WebView getWebView() {
        return webView;
    }
}
