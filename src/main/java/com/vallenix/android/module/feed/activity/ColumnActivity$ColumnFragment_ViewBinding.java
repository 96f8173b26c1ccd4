/*
 * Implements butterknife's Unbinder for ColumnFragment. The constructor looks up the refresh
 * layout and the load-more list in the source view and stores them in the fragment's fields.
 * unbind nulls its target before clearing those fields, so a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.AppResources5.ViewIds;
import unnamed.ViewFinder;

public class ColumnActivity$ColumnFragment_ViewBinding implements Unbinder {
  private com.vallenix.android.module.feed.activity.ColumnActivity.ColumnFragment target;

  @UiThread
  public ColumnActivity$ColumnFragment_ViewBinding(
      ColumnActivity.ColumnFragment target, View source) {
    this.target = target;

    // Each lookup is required; the quoted field name labels the failure if the view is missing or
    // has another type.
    target.refreshLayout = ViewFinder.findRequiredViewAsType(source, ViewIds.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listViewWithLoadMore = ViewFinder.findRequiredViewAsType(source, ViewIds.load_more_list_view, "field 'listViewWithLoadMore'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnActivity.ColumnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listViewWithLoadMore = null;
  }
}
