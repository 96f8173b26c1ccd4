/*
 * Connects EssayMiniJamInfoActivity's five view fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor assigns each field through ViewFinder,
 * passing a label that names the field. unbind clears the stored target first, so a second call
 * throws IllegalStateException instead of clearing twice.
 */
package com.vallenix.android.essay.feature.miniJam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayMiniJamInfoActivity_ViewBinding implements Unbinder {
  private EssayMiniJamInfoActivity target;

  @UiThread
  public EssayMiniJamInfoActivity_ViewBinding(EssayMiniJamInfoActivity target, View source) {
    this.target = target;

    // Each id must exist in the activity's layout and its view must fit the class given here,
    // which matches the type of the activity field it fills.
    target.contentContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.scrollView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.timeTipView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.time_tip, "field 'timeTipView'", TextView.class);
    target.descTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.mini_jam_desc_title_view, "field 'descTitleView'", TextView.class);
    target.descContentView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.mini_jam_desc_content_view, "field 'descContentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayMiniJamInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so the activity must not touch them once
    // unbound.
    target.contentContainer = null;
    target.scrollView = null;
    target.timeTipView = null;
    target.descTitleView = null;
    target.descContentView = null;
  }
}
