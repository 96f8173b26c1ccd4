/*
 * Fills the activity's search bar, empty view, hot-search container, hot-word flow layout and
 * result list from the source view by their ids, passing a field description for each to
 * ViewFinder. unbind() nulls all five fields and the activity reference, and a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureSearchMineActivity_ViewBinding implements Unbinder {
  private LectureSearchMineActivity target;

  @UiThread
  public LectureSearchMineActivity_ViewBinding(LectureSearchMineActivity target, View source) {
    this.target = target;

    target.searchBar = ViewFinder.findView(source, AppResources4.IdRes2.search_bar, "field 'searchBar'", SearchBar.class);
    target.emptyContainer = ViewFinder.findView(source, AppResources4.IdRes2.empty_container, "field 'emptyContainer'", LinearLayout.class);
    target.hotSearchContainer = ViewFinder.findView(source, AppResources4.IdRes2.hot_search_container, "field 'hotSearchContainer'", LinearLayout.class);
    target.hotSearchWordsFlowLayout = ViewFinder.findView(source, AppResources4.IdRes2.hot_search_flow_layout, "field 'hotSearchWordsFlowLayout'", HotSearchWordsFlowLayout.class);
    target.listView = ViewFinder.findView(source, AppResources4.IdRes2.list_view, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureSearchMineActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The reference is dropped before the fields are nulled, so the null check above catches any
      // repeated call.
      this.target = null;

      target.searchBar = null;
      target.emptyContainer = null;
      target.hotSearchContainer = null;
      target.hotSearchWordsFlowLayout = null;
      target.listView = null;

    }
  }
}
