/*
 * Binds SearchFragment's list view from the inflated layout and clears the field again on unbind.
 */
package com.vallenix.android.uni.fragment.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Looks up the list view by id in the source view and assigns it to the fragment's field.
   */
  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.listView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
