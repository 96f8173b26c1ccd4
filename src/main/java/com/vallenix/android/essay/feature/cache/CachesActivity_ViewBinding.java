/*
 * Assigns CachesActivity's annotated view fields from views found by id under the given root, and
 * nulls them in unbind. Every lookup is required, so a missing view or wrong type fails in the
 * constructor with the field name in the message. A second unbind throws IllegalStateException
 * because the target reference is cleared on the first. The type route parameter is not handled
 * here.
 */
package com.vallenix.android.essay.feature.cache;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import butterknife.internal.Utils;

public class CachesActivity_ViewBinding implements Unbinder {
  private CachesActivity target;

  @UiThread
  public CachesActivity_ViewBinding(CachesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, AppResources3.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, AppResources3.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.edit = Utils.findRequiredViewAsType(source, AppResources3.id.edit, "field 'edit'", TextView.class);
    target.sizeStatistics = Utils.findRequiredViewAsType(source, AppResources3.id.size_statistics, "field 'sizeStatistics'", TextView.class);
    target.editActions = Utils.findRequiredView(source, AppResources3.id.edit_actions, "field 'editActions'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the view fields can still be cleared after
    // the guard.
    CachesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.edit = null;
    target.sizeStatistics = null;
    target.editActions = null;
  }
}
