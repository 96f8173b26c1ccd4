/*
 * ButterKnife binding that fills five view fields of BaseBrowseActivity from the inflated layout
 * and later clears them. The constructor looks up each view by id and fails when a view is missing
 * or has the wrong type. unbind nulls every field and may run only once per binding.
 */
package com.vallenix.android.gwy.question.browse;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class BaseBrowseActivity_ViewBinding implements Unbinder {
  private BaseBrowseActivity target;

  @UiThread
  public BaseBrowseActivity_ViewBinding(BaseBrowseActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.solution_bar, "field 'titleBar'");
    target.progressView = Utils.findRequiredView(source, R.id.question_bar_progress, "field 'progressView'");
    target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
    target.moreView = Utils.findRequiredView(source, R.id.question_bar_more, "field 'moreView'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseBrowseActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.progressView = null;
    target.favoriteView = null;
    target.moreView = null;
    target.viewPager = null;
  }
}
