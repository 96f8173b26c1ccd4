/*
 * Binds the coupon activity's tab bar (id title_bar) and view pager (id view_pager). It looks both
 * up inside the given root view and writes them into the activity's fields, and unbind() nulls
 * both.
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

public class UserCouponGroupActivity_ViewBinding implements Unbinder {
    private UserCouponGroupActivity target;

    @UiThread
    public UserCouponGroupActivity_ViewBinding(UserCouponGroupActivity target, View source) {
        this.target = target;
        target.tabBar = ViewFinder.findViewAsType(source, PayResourceIds.id.title_bar, "field 'tabBar'", TabBar.class);
        target.viewPager = ViewFinder.findViewAsType(source, PayResourceIds.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCouponGroupActivity target = this.target;
        // A second unbind() throws here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabBar = null;
        target.viewPager = null;
    }
}
