/*
 * Binds MemberWebFragment.webView to the required R.id.web_view view under the given source, and
 * unbind clears that field again.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

/**
 * @Description: generator code.
 * @see MemberWebFragment
 */
public class MemberWebFragment_ViewBinding implements Unbinder {
    private MemberWebFragment target;

    @UiThread
    public MemberWebFragment_ViewBinding(MemberWebFragment target, View source) {
        this.target = target;
        target.webView = ViewFinder.findRequiredView(source, R.id.web_view, "field 'webView'", MemberCenterWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberWebFragment target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first one already nulled the stored target.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.webView = null;
    }
}
