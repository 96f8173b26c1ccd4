/*
 * Binds the tabBar and viewPager fields of PKRankActivity to views found by id in the given source
 * view, and unbind nulls both fields and drops the target. Calling unbind twice throws
 * IllegalStateException, because the first call clears the target reference.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TabBar;

import unnamed.R;
import unnamed.ViewFinder;

public class PKRankActivity_ViewBinding implements Unbinder {
  private PKRankActivity target;

  @UiThread
  public PKRankActivity_ViewBinding(PKRankActivity target, View source) {
    this.target = target;

    target.tabBar = ViewFinder.find(source, R.id.tabBar, "field 'tabBar'", TabBar.class);
    target.viewPager = ViewFinder.find(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabBar = null;
    target.viewPager = null;
  }
}
