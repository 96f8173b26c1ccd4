/*
 * Binds the activity's empty view, pager, title bar and circle indicator from a source view when
 * constructed, and sets them back to null on unbind. The constructor must run before unbind, and
 * unbind works only once per binding, since the stored target is cleared by the first call.
 */
package com.vallenix.android.pickimage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import me.relex.circleindicator.CircleIndicator;

import unnamed.PickImageRes;
import unnamed.ViewFinder;

public class ViewImagesActivity_ViewBinding implements Unbinder {
  private ViewImagesActivity target;

  @UiThread
  public ViewImagesActivity_ViewBinding(ViewImagesActivity target, View source) {
    this.target = target;

    target.emptyView = ViewFinder.findRequiredView(source, PickImageRes.id.empty_view, "field 'emptyView'");
    target.viewPager = ViewFinder.findRequiredViewAsType(source, PickImageRes.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.titleBar = ViewFinder.findRequiredViewAsType(source, PickImageRes.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.indicator = ViewFinder.findRequiredViewAsType(source, PickImageRes.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewImagesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so a second unbind fails at the null check above
    // instead of nulling the fields again.
    this.target = null;

    target.emptyView = null;
    target.viewPager = null;
    target.titleBar = null;
    target.indicator = null;
  }
}
