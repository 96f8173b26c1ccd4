/*
 * Connects the four LectureSearchActivity view fields to the views with matching ids under the
 * given root view, and clears them again in unbind.
 */
package com.vallenix.android.ke.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureSearchActivity_ViewBinding implements Unbinder {
  private LectureSearchActivity target;

  @UiThread
  public LectureSearchActivity_ViewBinding(LectureSearchActivity target, View source) {
    // The target is kept so unbind can null the same fields later.
    this.target = target;

    // Each lookup asks ViewFinder for a view of the given id and type; the quoted text names the
    // field being filled.
    target.searchBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.hotSearchContainer = ViewFinder.findRequiredViewAsType(source, AppResources4.id.hot_search_container, "field 'hotSearchContainer'", LinearLayout.class);
    target.hotSearchWordsFlowLayout = ViewFinder.findRequiredViewAsType(source, AppResources4.id.hot_search_flow_layout, "field 'hotSearchWordsFlowLayout'", HotSearchWordsFlowLayout.class);
    target.listViewContainer = ViewFinder.findRequiredViewAsType(source, AppResources4.id.list_view_container, "field 'listViewContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureSearchActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.searchBar = null;
    target.hotSearchContainer = null;
    target.hotSearchWordsFlowLayout = null;
    target.listViewContainer = null;
  }
}
