/*
 * Connects the fragment's four view fields to views looked up by id in the inflated layout, and
 * nulls them again on unbind.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.R;
import unnamed.ViewFinder;

public class DownloadSelectFragment_ViewBinding implements Unbinder {
  private DownloadSelectFragment target;

  @UiThread
  public DownloadSelectFragment_ViewBinding(DownloadSelectFragment target, View source) {
    this.target = target;

    // Each lookup checks the view's type, and the quoted field name is used to describe a lookup
    // that fails.
    target.titleBar = ViewFinder.findViewAsType(source, R.id.select_titlebar, "field 'titleBar'", TitleBar.class);
    target.listView = ViewFinder.findViewAsType(source, R.id.download_select_list, "field 'listView'", ListViewWithLoadMore.class);
    target.tvSelectedCount = ViewFinder.findViewAsType(source, R.id.selected_count, "field 'tvSelectedCount'", TextView.class);
    target.btnDownload = ViewFinder.findViewAsType(source, R.id.download_select_btn, "field 'btnDownload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadSelectFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
    target.tvSelectedCount = null;
    target.btnDownload = null;
  }
}
