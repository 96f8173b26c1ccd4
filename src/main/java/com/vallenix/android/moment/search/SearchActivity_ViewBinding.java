/*
 * Butter Knife binding for the search activity. The constructor looks up the search bar, tab
 * layout and view pager in the source view and assigns them to the activity's fields, failing if a
 * view is missing or has the wrong type. unbind clears those fields and the stored target.
 */
package com.vallenix.android.moment.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources2;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        // Kept so that unbind can find the fields to clear.
        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, AppResources2.IdRes2.search_bar, "field 'searchBar'", SearchBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, AppResources2.IdRes2.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, AppResources2.IdRes2.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
