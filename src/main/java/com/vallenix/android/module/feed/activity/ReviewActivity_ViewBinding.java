/*
 * Finds ReviewActivity's container and list by resource id in the source view and stores them in
 * its fields. unbind clears both fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources5;
import unnamed.ViewFinder;

public class ReviewActivity_ViewBinding implements Unbinder {
  private ReviewActivity target;

  @UiThread
  public ReviewActivity_ViewBinding(ReviewActivity target, View source) {
    this.target = target;

    target.container = ViewFinder.findView(source, AppResources5.ViewIds.feed_review_container, "field 'container'", RelativeLayout.class);
    target.listView = ViewFinder.findView(source, AppResources5.ViewIds.feed_review_list, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewActivity target = this.target;
    // Once cleared, the binding cannot be unbound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.listView = null;
  }
}
