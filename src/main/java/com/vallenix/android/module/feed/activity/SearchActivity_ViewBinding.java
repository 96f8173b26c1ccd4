/*
 * Binds SearchActivity's three view fields by looking up their IDs in the source view, and clears
 * them again on unbind. The activity holds a reference to itself through target, which is how
 * unbind knows whether it has already run.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;

import unnamed.AppResources5;
import unnamed.ViewFinder;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup passes the field's description and expected class along with the view ID.
    target.searchBar = ViewFinder.find(source, AppResources5.ViewIds.article_search_bar, "field 'searchBar'", SearchBar.class);
    target.container = ViewFinder.find(source, AppResources5.ViewIds.article_search_container, "field 'container'", RelativeLayout.class);
    target.listView = ViewFinder.find(source, AppResources5.ViewIds.article_search_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference to the activity before nulling its fields, so the binding no longer
    // keeps the activity reachable.
    this.target = null;

    target.searchBar = null;
    target.container = null;
    target.listView = null;
  }
}
