/*
 * Binds the history activity's back button, tab strip and pager fields to views looked up in a
 * given root view, then clears those fields on unbind; the constructor must run first, and a
 * second unbind call throws.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayExerciseHistoryActivity_ViewBinding implements Unbinder {
  private EssayExerciseHistoryActivity target;

  @UiThread
  public EssayExerciseHistoryActivity_ViewBinding(EssayExerciseHistoryActivity target, View source) {
    this.target = target;

    target.backView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.back_view, "field 'backView'", ImageView.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, AppResources3.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, AppResources3.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayExerciseHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind fail with the exception
    // above instead of touching the activity again.
    this.target = null;

    target.backView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
