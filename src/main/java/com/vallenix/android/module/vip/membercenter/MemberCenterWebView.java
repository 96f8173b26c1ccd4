/*
 * A WebView that turns on JavaScript, storage, wide viewport and zoom when created, and sends link
 * clicks first to a caller callback and then to the app router. Callers can attach a progress
 * view, which shows when a page starts and hides when it finishes or reaches 70 percent. They can
 * also attach a full-screen video helper, used when the page shows or hides a custom view, and a
 * scroll listener fed from onScrollChanged. The clients read these fields each time an event
 * fires, so the setters take effect on the next event.
 */
package com.vallenix.android.module.vip.membercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.Router;
import unnamed.Transformer;
import unnamed.VideoFullScreenUtil;

public class MemberCenterWebView extends WebView {

    /**
     * Receives each scroll change, with this view passed as v.
     */
    public interface OnScrollChangeListenerCompat {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private View progressView;
    private VideoFullScreenUtil videoFullScreenUtil;
    /**
     * Gets the first chance at each URL to load; returning true consumes it.
     */
    private Transformer<String, Boolean> openUrlCallback;
    private OnScrollChangeListenerCompat scrollListener;

    public MemberCenterWebView(Context context) {
        super(context);
        initSettings();
    }

    public MemberCenterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public MemberCenterWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public void setWebViewVideoFullScreenUtil(VideoFullScreenUtil videoFullScreenUtil) {
        this.videoFullScreenUtil = videoFullScreenUtil;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void setOpenUrlCallback(Transformer<String, Boolean> openUrlCallback) {
        this.openUrlCallback = openUrlCallback;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, x, y, oldX, oldY);
        }
    }

    public void setOnScrollChangeListenerCompat(OnScrollChangeListenerCompat scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Called from every constructor, so each instance gets the same settings and clients.
     */
    private void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true); //调整到适合webview大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setDisplayZoomControls(false);
        // setMixedContentMode exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // setMediaPlaybackRequiresUserGesture exists from API 17; false lets media start without a
        // tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The caller callback goes first, then the router; only when neither handles the
                // URL does returning false let the WebView load it.
                if (openUrlCallback != null && openUrlCallback.apply(url)) {
                    return true;
                }
                if (Router.getInstance().open(getContext(), url)) return true;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressView != null) {
                    progressView.setVisibility(VISIBLE);
                    // bringToFront keeps the progress view above the page content in its parent.
                    progressView.bringToFront();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressView != null) {
                    progressView.setVisibility(GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load.
                handler.cancel();
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The helper shows the full-screen view before the default handling runs.
                if (videoFullScreenUtil != null) {
                    videoFullScreenUtil.show(view, callback);
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (videoFullScreenUtil != null) {
                    videoFullScreenUtil.hide();
                }
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // From 70 percent on the progress view is hidden, so it can go away before
                // onPageFinished fires.
                if (newProgress >= 70) {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
