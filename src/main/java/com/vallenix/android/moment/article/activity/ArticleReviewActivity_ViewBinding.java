/*
 * Binds the review activity's container and its load-more list to children of a source view,
 * looked up by id through ViewFinder, and unbind clears both fields. unbind can run only once
 * after construction.
 */
package com.vallenix.android.moment.article.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ArticleReviewActivity_ViewBinding implements Unbinder {
    private ArticleReviewActivity target;

    @UiThread
    public ArticleReviewActivity_ViewBinding(ArticleReviewActivity target, View source) {
        this.target = target;

        target.container = ViewFinder.find(source, AppResources2.IdRes2.feed_review_container, "field 'container'", RelativeLayout.class);
        target.listView = ViewFinder.find(source, AppResources2.IdRes2.feed_review_list, "field 'listView'", ListViewWithLoadMore.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleReviewActivity target = this.target;
        // A second unbind throws, because the target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.listView = null;
    }
}
