/*
 * Binds LectureListBaseFragment's two view fields to views found by ID in the inflated layout once
 * the base binding has run, and clears them again on unbind.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureListBaseFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private LectureListBaseFragment target;

  @UiThread
  public LectureListBaseFragment_ViewBinding(LectureListBaseFragment target, View source) {
    super(target, source);

    this.target = target;

    target.contentContainer = ViewFinder.findRequiredView(source, AppResources4.IdRes2.content_container, "field 'contentContainer'", ViewGroup.class);
    target.listContainer = ViewFinder.findRequiredView(source, AppResources4.IdRes2.lecture_list_content, "field 'listContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LectureListBaseFragment target = this.target;
    // A second unbind throws because target is cleared on the first call; the fields are nulled
    // before the base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.listContainer = null;

    super.unbind();
  }
}
