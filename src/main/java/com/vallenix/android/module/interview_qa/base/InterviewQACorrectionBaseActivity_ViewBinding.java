/*
 * Binds the correction activity's title bar, content container, tab layout and view pager by
 * resource id when it is constructed. unbind nulls those fields and its own target reference. A
 * second call to unbind throws, because the target reference is already null.
 */
package com.vallenix.android.module.interview_qa.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class InterviewQACorrectionBaseActivity_ViewBinding implements Unbinder {

    private InterviewQACorrectionBaseActivity target;

    @UiThread
    public InterviewQACorrectionBaseActivity_ViewBinding(InterviewQACorrectionBaseActivity target, View source) {
        // The target is kept only so that unbind can clear its fields later.
        this.target = target;

        target.titleBar = ViewFinder.find(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentContainer = ViewFinder.find(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.tabsView = ViewFinder.find(source, R.id.tabs, "field 'tabsView'", TabLayout.class);
        target.viewPager = ViewFinder.find(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewQACorrectionBaseActivity target = this.target;
        // A cleared target marks bindings that have already been released, so repeated unbinding
        // fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later unbind call hits
        // the check above.
        this.target = null;

        target.titleBar = null;
        target.contentContainer = null;
        target.tabsView = null;
        target.viewPager = null;
    }
}
