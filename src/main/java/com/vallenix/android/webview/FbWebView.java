/*
 * A WebView that turns on JavaScript and DOM storage when built and forwards each scroll change to
 * one settable listener. All three constructors call init() after the superclass constructor, and
 * onScrollChanged passes the new and old offsets through to the listener.
 */
package com.vallenix.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, and a scroll callback that works on every API level.
 */
public class FbWebView extends WebView {

    public interface ScrollListener {
        void onScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ScrollListener scrollListener;

    public FbWebView(Context context) {
        super(context);
        init();
    }

    public FbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FbWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * In the layout editor's preview, isInEditMode() is true and the settings are left untouched.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Replaces any earlier listener, and null stops the callbacks. This overloads View's method of
     * the same name, since its parameter type differs.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // sees l, t (new x, y) and oldl, oldt.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
