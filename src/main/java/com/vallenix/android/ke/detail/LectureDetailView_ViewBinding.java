/*
 * Fills and clears the four ButterKnife-bound view fields of a LectureDetailView. The constructor
 * looks each view up by id in the source view and casts it to the field's declared type, and
 * unbind sets all four back to null.
 */
package com.vallenix.android.ke.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppResources4.IdRes2;
import unnamed.ViewFinder;

public class LectureDetailView_ViewBinding implements Unbinder {
  private LectureDetailView target;

  @UiThread
  public LectureDetailView_ViewBinding(LectureDetailView target, View source) {
    // The target is kept so unbind can clear the same object it filled.
    this.target = target;

    target.actionBar = ViewFinder.findRequiredViewAsType(source, IdRes2.title_bar, "field 'actionBar'", ActionBar.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, IdRes2.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, IdRes2.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.appBarLayout = ViewFinder.findRequiredViewAsType(source, IdRes2.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureDetailView target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.appBarLayout = null;
  }
}
