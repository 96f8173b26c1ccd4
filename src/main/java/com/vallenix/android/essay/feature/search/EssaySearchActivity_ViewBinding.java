/*
 * Connects the search activity's three view fields to a view tree and later clears them. The
 * constructor looks up each view by id and required type. unbind nulls the fields and may run only
 * once per binding.
 */
package com.vallenix.android.essay.feature.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class EssaySearchActivity_ViewBinding implements Unbinder {
  private EssaySearchActivity target;

  @UiThread
  public EssaySearchActivity_ViewBinding(EssaySearchActivity target, View source) {
    this.target = target;

    // The quoted field descriptions are passed along with the id and the expected type for each
    // lookup.
    target.searchBar = ViewFinder.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssaySearchActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
