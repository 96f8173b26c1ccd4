/*
 * Connects BenefitsView's annotated fields to views in a given layout, and can later release them.
 * The constructor looks up each view by its resource id and stores it in the matching field.
 * Lookups that do not find a view, or find one of the wrong type, throw with the quoted field name
 * in the message. unbind clears the same seven fields and can run only once per binding. Fields
 * without annotations, such as viewPager and imageViews, are not touched.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.ui.MemberBenefitsCardView;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.R;
import butterknife.internal.Utils;

public class BenefitsView_ViewBinding implements Unbinder {
  private BenefitsView target;

  @UiThread
  public BenefitsView_ViewBinding(BenefitsView target, View source) {
    this.target = target;

    target.tabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tab_layout_container, "field 'tabLayoutContainer'", ViewGroup.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.benefits_tab_layout, "field 'tabLayout'", TabLayout.class);
    // findRequiredView does no type check, because shadeView is a plain View.
    target.shadeView = Utils.findRequiredView(source, R.id.tab_shade_view, "field 'shadeView'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_View, "field 'scrollView'", NestedScrollView.class);
    target.memberBenefitsCardView = Utils.findRequiredViewAsType(source, R.id.member_expandable_card_view, "field 'memberBenefitsCardView'", MemberBenefitsCardView.class);
    target.benefitsDetailContainer = Utils.findRequiredViewAsType(source, R.id.benefits_detail_container, "field 'benefitsDetailContainer'", ViewGroup.class);
    target.buyView = Utils.findRequiredViewAsType(source, R.id.buy_view, "field 'buyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BenefitsView target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, so later unbind calls hit the check above.
    this.target = null;

    // Nulls the views so the BenefitsView no longer holds the layout after unbinding.
    target.tabLayoutContainer = null;
    target.tabLayout = null;
    target.shadeView = null;
    target.scrollView = null;
    target.memberBenefitsCardView = null;
    target.benefitsDetailContainer = null;
    target.buyView = null;
  }
}
