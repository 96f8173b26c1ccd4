/*
 * Binds MyPointsActivity's titleBar and webView to the views with ids fb_title_bar and fb_web_view
 * under source, and clears both fields again on unbind.
 */
package com.vallenix.android.uni.feature.points.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.webview.FbWebView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MyPointsActivity_ViewBinding implements Unbinder {
    private MyPointsActivity target;

    @UiThread
    public MyPointsActivity_ViewBinding(MyPointsActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.find(source, R.id.fb_title_bar, "field 'titleBar'", TitleBar.class);
        target.webView = ViewFinder.find(source, R.id.fb_web_view, "field 'webView'", FbWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPointsActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.webView = null;
    }
}
