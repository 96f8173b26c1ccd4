/*
 * Copies each view this activity needs from a root view into the activity's fields, and clears
 * those fields again on unbind. The constructor looks up every view by its id and stores it on the
 * target. unbind nulls the same fields and drops its reference to the target. A second unbind call
 * therefore fails instead of running again.
 */
package com.vallenix.android.uni.activity.paper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.R;
import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ViewFinder;

public class DownloadPdfListActivity_ViewBinding implements Unbinder {
  private DownloadPdfListActivity target;

  @UiThread
  public DownloadPdfListActivity_ViewBinding(DownloadPdfListActivity target, View source) {
    this.target = target;

    target.backBtn = ViewFinder.findRequiredViewAsType(source, 2131296493, "field 'backBtn'", ImageView.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, 2131299628, "field 'viewPager'", ViewPager.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, 2131299099, "field 'tabLayout'", TabLayout.class);
    target.editBtn = ViewFinder.findRequiredViewAsType(source, 2131297059, "field 'editBtn'", TextView.class);
    target.sizeTipView = ViewFinder.findRequiredViewAsType(source, 2131298902, "field 'sizeTipView'", TextView.class);
    target.selectAllBtn = ViewFinder.findRequiredViewAsType(source, 2131298831, "field 'selectAllBtn'", TextView.class);
    target.deleteBtn = ViewFinder.findRequiredViewAsType(source, 2131296971, "field 'deleteBtn'", TextView.class);
    // Unlike the other lookups, this one keeps the container as a plain View with no type check.
    target.actionContainer = ViewFinder.findRequiredView(source, R.id.action_container, "field 'actionContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadPdfListActivity target = this.target;
    // The target reference doubles as a "still bound" flag, so unbinding twice is reported rather
    // than silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.editBtn = null;
    target.sizeTipView = null;
    target.selectAllBtn = null;
    target.deleteBtn = null;
    target.actionContainer = null;
  }
}
