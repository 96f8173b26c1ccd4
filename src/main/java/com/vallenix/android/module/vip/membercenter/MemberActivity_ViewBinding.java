/*
 * Binds a MemberActivity's tab bar, title bar and pager to the views with matching ids under a
 * given root view, and clears those fields again on unbind.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class MemberActivity_ViewBinding implements Unbinder {
    private MemberActivity target;

    @UiThread
    public MemberActivity_ViewBinding(MemberActivity target, View source) {
        super();
        this.target = target;
        // Each lookup is typed, and the field name string goes along with it into ViewFinder.
        target.tabBar = ViewFinder.findViewAsType(source, R.id.tab_bar, "field \'tabBar\'", TabBar.class);
        target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field \'titleBar\'", TitleBar.class);
        target.viewPager = ViewFinder.findViewAsType(source, R.id.view_pager, "field \'viewPager\'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberActivity target = this.target;
        // unbind works once: a second call finds target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.tabBar = null;
        target.titleBar = null;
        target.viewPager = null;
    }
}
