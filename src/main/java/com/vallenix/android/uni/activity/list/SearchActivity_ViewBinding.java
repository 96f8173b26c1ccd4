/*
 * Binds SearchActivity's searchBar to the title_bar view, failing if it is missing or not a
 * SearchBar. unbind clears the field and the target.
 */
package com.vallenix.android.uni.activity.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.live.puzzle.R;

import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View activity) {
    this.target = target;
    target.searchBar = Utils.findRequiredViewAsType(activity, R.id.title_bar, "field 'searchBar'", SearchBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Because target is nulled on the first unbind, any later call lands here and throws.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.searchBar = null;
    }
  }
}
