/*
 * Binds the ViewPager and TabLayout fields of a PaperGroupActivity from its root view by id and
 * expected type, and unbind clears them once.
 */
package com.vallenix.android.essay.feature.smartcheck;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class PaperGroupActivity_ViewBinding implements Unbinder {
  private PaperGroupActivity target;

  @UiThread
  public PaperGroupActivity_ViewBinding(PaperGroupActivity target, View source) {
    this.target = target;
    target.viewPager = ViewFinder.findRequiredViewAsType(source, AppResources3.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, AppResources3.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PaperGroupActivity target = this.target;
    // A repeated unbind finds the target already null and throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference to the activity is dropped before its fields are nulled, so the binding stops
    // holding it.
    this.target = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
