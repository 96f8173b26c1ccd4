/*
 * Page-ready bridge that keeps a page's audio controls in step with the player. When the page
 * calls domReady, it pushes the current state and attaches one playback listener through which
 * later player events push again. Each push runs on the WebView's thread and calls the page's
 * hybridAudioListener, if defined, with play or pause and then the progress.
 */
package com.vallenix.android.moment.article.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallenix.android.moment.article.view.ArticleDetailView;

import unnamed.AudioPlayerManager;

/**
 * The bridge that handles the dom ready event.
 * */
class AudioSyncBridge extends ArticleDetailView.PageStateBridge {
    final ArticleDetailActivity activity;
    final WebView webView;

    AudioSyncBridge(ArticleDetailActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Posting to the WebView keeps the page calls on the thread that owns it, whichever thread
     * reports.
     */
    final void postAudioSync() {
        webView.post(() -> syncAudioState(webView));
    }

    private static void syncAudioState(WebView webView) {
        boolean playing = false;
        long progress = 0;
        // With no current item, the page is told it is paused at progress 0.
        if (AudioPlayerManager.getInstance().getCurrentArticle() != null) {
            playing = AudioPlayerManager.getInstance().isPlaying();
            progress = AudioPlayerManager.getInstance().getCurrentPosition();
        }

        String playStateAction = String.format("javascript:if (window['hybridAudioListener']) hybridAudioListener.onPlay();");
        String pauseStateAction = String.format("javascript:if (window['hybridAudioListener']) hybridAudioListener.onPause();");
        String progressChangedAction = String.format("javascript:if (window['hybridAudioListener']) hybridAudioListener.onProgressChanged('%s');", progress);
        if (playing) {
            webView.loadUrl(playStateAction);
        } else {
            webView.loadUrl(pauseStateAction);
        }
        webView.loadUrl(progressChangedAction);
    }

    @Override
    @JavascriptInterface
    public void domReady() {
        postAudioSync();

        // Adds the listener only on the first ready event, so a page reload does not register it
        // twice.
        if (activity.audioSyncListener == null) {
            activity.audioSyncListener = new AudioListenerAdapter(this);
            AudioPlayerManager.getInstance().addListener(activity.audioSyncListener);
        }
    }
}
