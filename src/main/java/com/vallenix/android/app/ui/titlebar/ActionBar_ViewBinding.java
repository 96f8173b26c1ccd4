/*
 * Connects an ActionBar's four view fields to the children of its inflated layout, looked up by
 * view id, with typed lookups for the back image and the action container. ButterKnife.bind in the
 * ActionBar constructor reaches this class by its name, and unbind releases the fields again.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class ActionBar_ViewBinding implements Unbinder {
  private ActionBar target;

  @UiThread
  public ActionBar_ViewBinding(ActionBar target, View source) {
    this.target = target;

    target.backBtn = ViewFinder.findRequiredView(source, AppResources.ViewIds.title_bar_back_btn, "field 'backBtn'");
    target.backImageView = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.title_bar_back_img, "field 'backImageView'", ImageView.class);
    target.actionContainer = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.action_bar_container, "field 'actionContainer'", ViewGroup.class);
    target.barDivider = ViewFinder.findRequiredView(source, AppResources.ViewIds.title_bar_divider, "field 'barDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionBar target = this.target;
    // A second unbind throws instead of doing nothing, and the target is dropped first so the
    // binding no longer references the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.backImageView = null;
    target.actionContainer = null;
    target.barDivider = null;
  }
}
