/*
 * Assigns every view field of LectureAllActivity by id from the inflated layout when constructed,
 * and sets each one back to null in unbind. The constructor must run with the activity's content
 * view as its source before any of those fields are used. unbind may be called only once per
 * binding.
 */
package com.vallenix.android.ke.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class LectureAllActivity_ViewBinding implements Unbinder {
  private LectureAllActivity target;

  @UiThread
  public LectureAllActivity_ViewBinding(LectureAllActivity target, View source) {
    this.target = target;

    // All of these lookups are required ones; the quoted text names the field each one fills.
    target.stickyHeader = ViewFinder.findRequiredViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);
    target.tabContainer = ViewFinder.findRequiredViewAsType(source, R.id.tab_container, "field 'tabContainer'", ViewGroup.class);
    target.courseTabs = ViewFinder.findRequiredViewAsType(source, R.id.course_tabs, "field 'courseTabs'", TabLayout.class);
    target.openCourseContainer = ViewFinder.findRequiredViewAsType(source, R.id.open_course_container, "field 'openCourseContainer'", ViewGroup.class);
    // Fields declared as plain View are fetched without a type argument; the rest are fetched as
    // their declared class.
    target.tabShadeView = ViewFinder.findRequiredView(source, R.id.tab_shade, "field 'tabShadeView'");
    target.tabDivider = ViewFinder.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
    target.memberLectureTipView = ViewFinder.findRequiredViewAsType(source, R.id.member_lecture_tip, "field 'memberLectureTipView'", ImageView.class);
    target.memberLectureBtn = ViewFinder.findRequiredViewAsType(source, R.id.member_lecture_btn, "field 'memberLectureBtn'", ImageView.class);
    target.searchBtn = ViewFinder.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
    target.myLectureEntryView = ViewFinder.findRequiredView(source, R.id.my_lecture_entry, "field 'myLectureEntryView'");
    target.contentContainer = ViewFinder.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.courseLectureContainer = ViewFinder.findRequiredViewAsType(source, R.id.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureAllActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields assigned in the constructor are cleared here, so the activity must not use
    // them after unbind.
    target.stickyHeader = null;
    target.tabContainer = null;
    target.courseTabs = null;
    target.openCourseContainer = null;
    target.tabShadeView = null;
    target.tabDivider = null;
    target.memberLectureTipView = null;
    target.memberLectureBtn = null;
    target.searchBtn = null;
    target.myLectureEntryView = null;
    target.contentContainer = null;
    target.courseLectureContainer = null;
  }
}
