/*
 * Finds the activity's tab bar and view pager by id and stores them in its fields; unbind clears
 * both and allows only one call.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TabBar;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class SelectCouponGroupActivity_ViewBinding implements Unbinder {
  private SelectCouponGroupActivity target;

  @UiThread
  public SelectCouponGroupActivity_ViewBinding(SelectCouponGroupActivity target, View source) {
    this.target = target;

    target.tabBar = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.title_bar, "field 'tabBar'", TabBar.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCouponGroupActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabBar = null;
    target.viewPager = null;
  }
}
