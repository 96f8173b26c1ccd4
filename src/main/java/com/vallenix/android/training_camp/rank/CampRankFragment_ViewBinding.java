/*
 * Binds the title bar and web view that CampRankFragment uses. The constructor looks each view up
 * by id in the given root and assigns it to the fragment's package-visible field. unbind clears
 * both fields again.
 */
package com.vallenix.android.training_camp.rank;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.webview.FbWebView;

import unnamed.ResourceIds2;
import unnamed.ViewFinder;

public class CampRankFragment_ViewBinding implements Unbinder {
    private CampRankFragment target;

    @UiThread
    public CampRankFragment_ViewBinding(final CampRankFragment target, final View view) {
        this.target = target;
        target.titleBar = ViewFinder.findRequiredViewAsType(view, ResourceIds2.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.fbWebView = ViewFinder.findRequiredViewAsType(view, ResourceIds2.id.webview, "field 'fbWebView'", FbWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final CampRankFragment target = this.target;
        // Because target is nulled on the first unbind, a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleBar = null;
        target.fbWebView = null;
    }
}
