/*
 * Binds the eight child views a TitleBar uses. Each view is looked up by its resource id in the
 * given source view, with a field description, and assigned into the bar's package-visible fields.
 * unbind clears the target reference and every bound field.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class TitleBar_ViewBinding implements Unbinder {
  private TitleBar target;

  @UiThread
  public TitleBar_ViewBinding(TitleBar target, View source) {
    this.target = target;

    target.backBtn = ViewFinder.find(source, AppResources.Ids.title_bar_back_btn, "field 'backBtn'");
    target.backImageView = ViewFinder.find(source, AppResources.Ids.title_bar_back_img, "field 'backImageView'", ImageView.class);
    target.titleView = ViewFinder.find(source, AppResources.Ids.title_bar_title, "field 'titleView'", TextView.class);
    target.subTitleView = ViewFinder.find(source, AppResources.Ids.title_bar_sub_title, "field 'subTitleView'", TextView.class);
    target.rightTextView = ViewFinder.find(source, AppResources.Ids.title_bar_right_text, "field 'rightTextView'", TextView.class);
    target.leftTextView = ViewFinder.find(source, AppResources.Ids.title_bar_left_text, "field 'leftTextView'", TextView.class);
    target.rightImgageView = ViewFinder.find(source, AppResources.Ids.title_bar_right_img, "field 'rightImgageView'", ImageView.class);
    target.dividerView = ViewFinder.find(source, AppResources.Ids.title_bar_divider, "field 'dividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleBar target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.backImageView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.rightTextView = null;
    target.leftTextView = null;
    target.rightImgageView = null;
    target.dividerView = null;
  }
}
