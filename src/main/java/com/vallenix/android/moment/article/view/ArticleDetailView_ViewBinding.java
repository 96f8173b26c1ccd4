/*
 * The constructor looks up each of ArticleDetailView's five bound views by resource id inside the
 * source view and assigns it to the target's package-private fields. unbind clears those fields
 * and drops the stored target. unbind may run only once: a second call finds the target already
 * null and throws IllegalStateException.
 */
package com.vallenix.android.moment.article.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.webview.FbWebView;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ArticleDetailView_ViewBinding implements Unbinder {
    private ArticleDetailView target;

    @UiThread
    public ArticleDetailView_ViewBinding(ArticleDetailView target, View source) {
        this.target = target;

        target.webView = ViewFinder.findRequiredView(source, AppResources2.id.feed_detail_webview, "field 'webView'", FbWebView.class);
        target.recExerciseReportBanner = ViewFinder.findRequiredView(source, AppResources2.id.rec_exercise_report_banner, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
        target.likeContainer = ViewFinder.findRequiredView(source, AppResources2.id.feed_like_container, "field 'likeContainer'", ViewGroup.class);
        target.likeNumView = ViewFinder.findRequiredView(source, AppResources2.id.like_count, "field 'likeNumView'", TextView.class);
        target.likeAnim = ViewFinder.findRequiredView(source, AppResources2.id.like_anim, "field 'likeAnim'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDetailView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared first, so any later unbind call fails at the null check
        // instead of clearing the fields again.
        this.target = null;

        target.webView = null;
        target.recExerciseReportBanner = null;
        target.likeContainer = null;
        target.likeNumView = null;
        target.likeAnim = null;
    }
}
