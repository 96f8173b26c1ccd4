/*
 * Binds ColumnHomeActivity's five view fields to views found by id under the given root and
 * releases them all on unbind. Four are looked up with their expected class; homeHeader is fetched
 * as a plain View, which is enough for the alpha changes the activity makes.
 */
package com.vallenix.android.moment.article.homepage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ColumnHomeActivity_ViewBinding implements Unbinder {
    private ColumnHomeActivity target;

    @UiThread
    public ColumnHomeActivity_ViewBinding(ColumnHomeActivity target, View source) {
        this.target = target;

        target.audioContainer = ViewFinder.findViewAsType(source, AppResources2.IdRes2.audio_container, "field 'audioContainer'", RelativeLayout.class);
        target.viewPager = ViewFinder.findViewAsType(source, AppResources2.IdRes2.home_view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = ViewFinder.findViewAsType(source, AppResources2.IdRes2.home_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.titleBar = ViewFinder.findViewAsType(source, AppResources2.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
        // The field takes the layout's sticky_header id, whose name differs from the field's.
        target.homeHeader = ViewFinder.findView(source, AppResources2.IdRes2.sticky_header, "field 'homeHeader'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind can run once per binding; a second call finds target null and throws
        // IllegalStateException.
        ColumnHomeActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first marks this binding as spent before the five fields are nulled.
        this.target = null;

        target.audioContainer = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.titleBar = null;
        target.homeHeader = null;
    }
}
