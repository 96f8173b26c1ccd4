/*
 * Connects BaseDownloadActivity's title bar, view pager and tab layout fields to views looked up
 * by id under the source view, and sets them back to null on unbind. Each lookup passes the id, a
 * description string naming the field, and the expected view class.
 */
package com.vallenix.android.ke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class BaseDownloadActivity_ViewBinding implements Unbinder {
    private BaseDownloadActivity target;

    @UiThread
    public BaseDownloadActivity_ViewBinding(BaseDownloadActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findView(source,  AppResources4.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
        target.viewPager = ViewFinder.findView(source,  AppResources4.IdRes2.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = ViewFinder.findView(source,  AppResources4.IdRes2.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseDownloadActivity target = this.target;
        // A second unbind throws IllegalStateException, because target is set to null on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
