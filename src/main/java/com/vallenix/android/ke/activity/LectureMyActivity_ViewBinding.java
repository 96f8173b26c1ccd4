/*
 * Adds the tab_layout binding on top of the base binding, which the superclass constructor sets up
 * first. unbind() clears tabLayout, throwing if already cleared, and then calls the base unbind()
 * so the base fields are released as well.
 */
package com.vallenix.android.ke.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureMyActivity_ViewBinding extends BaseLectureActivity_ViewBinding {
  private LectureMyActivity target;

  @UiThread
  public LectureMyActivity_ViewBinding(LectureMyActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = ViewFinder.findView(source, AppResources4.IdRes2.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    LectureMyActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      target.tabLayout = null;

    }
    super.unbind();
  }
}
