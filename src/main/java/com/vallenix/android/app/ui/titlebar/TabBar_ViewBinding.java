/*
 * Assigns the six TabBar view fields from its inflated layout by view id, with typed lookups for
 * the title, the tab layout, the right text and the right image. ButterKnife.bind in the TabBar
 * constructor reaches this class by its name. unbind clears the target and all six fields, after
 * which the TabBar's setters can no longer reach their views.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class TabBar_ViewBinding implements Unbinder {
  private TabBar target;

  @UiThread
  public TabBar_ViewBinding(TabBar target, View source) {
    this.target = target;

    target.backBtn = ViewFinder.findRequiredView(source, AppResources.ViewIds.title_bar_back_btn, "field 'backBtn'");
    target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.title_bar_title, "field 'titleView'", TextView.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.title_bar_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.rightTextView = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.title_bar_right_text, "field 'rightTextView'", TextView.class);
    target.rightImageView = ViewFinder.findRequiredViewAsType(source, AppResources.ViewIds.title_bar_right_img, "field 'rightImageView'", ImageView.class);
    target.dividerView = ViewFinder.findRequiredView(source, AppResources.ViewIds.title_bar_divider, "field 'dividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabBar target = this.target;
    // Throws on a second call, so a cleared binding is never used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here; a newly bound field needs a matching
    // line in both places.
    target.backBtn = null;
    target.titleView = null;
    target.tabLayout = null;
    target.rightTextView = null;
    target.rightImageView = null;
    target.dividerView = null;
  }
}
