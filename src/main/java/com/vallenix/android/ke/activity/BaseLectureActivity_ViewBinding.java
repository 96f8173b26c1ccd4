/*
 * Connects BaseLectureActivity's root container, content container, title bar and course view
 * pager fields to views looked up by id under the source view, and sets them back to null on
 * unbind. Each lookup passes the id, a description string naming the field, and the expected view
 * class.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class BaseLectureActivity_ViewBinding implements Unbinder {
    private BaseLectureActivity target;

    @UiThread
    public BaseLectureActivity_ViewBinding(BaseLectureActivity target, View source) {
        this.target = target;

        target.rootContainer = ViewFinder.findView(source,  AppResources4.IdRes2.root_container, "field 'rootContainer'", ViewGroup.class);
        target.contentContainer = ViewFinder.findView(source,  AppResources4.IdRes2.content_container, "field 'contentContainer'", ViewGroup.class);
        target.titleBar = ViewFinder.findView(source,  AppResources4.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
        target.courseLectureContainer = ViewFinder.findView(source,  AppResources4.IdRes2.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseLectureActivity target = this.target;
        // Unbinding twice throws IllegalStateException; target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.contentContainer = null;
        target.titleBar = null;
        target.courseLectureContainer = null;
    }
}
