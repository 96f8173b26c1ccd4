/*
 * Connects ArticleDetailView's five view fields to an inflated layout. The constructor finds each
 * view by resource id within source, with its expected class, and stores it in the target's field.
 * unbind copies and clears its own target reference first, then nulls all five fields. Calling
 * unbind a second time finds null and throws IllegalStateException.
 */
package com.vallenix.android.module.feed.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.webview.FbWebView;

import unnamed.R;
import unnamed.ViewFinder;

public class ArticleDetailView_ViewBinding implements Unbinder {
    private ArticleDetailView target;

    @UiThread
    public ArticleDetailView_ViewBinding(ArticleDetailView target, View source) {
        this.target = target;

        target.webView = ViewFinder.findRequiredViewAsType(source, R.id.feed_detail_webview, "field 'webView'", FbWebView.class);
        target.recExerciseReportBanner = ViewFinder.findRequiredViewAsType(source, R.id.rec_exercise_report_banner, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
        target.likeContainer = ViewFinder.findRequiredViewAsType(source, R.id.feed_like_container, "field 'likeContainer'", ViewGroup.class);
        target.likeNumView = ViewFinder.findRequiredViewAsType(source, R.id.like_count, "field 'likeNumView'", TextView.class);
        target.likeAnim = ViewFinder.findRequiredViewAsType(source, R.id.like_anim, "field 'likeAnim'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDetailView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the view's own methods, which read these fields directly, must not run.
        target.webView = null;
        target.recExerciseReportBanner = null;
        target.likeContainer = null;
        target.likeNumView = null;
        target.likeAnim = null;
    }
}
