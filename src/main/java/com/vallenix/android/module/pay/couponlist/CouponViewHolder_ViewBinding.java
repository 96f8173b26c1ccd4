/*
 * Looks up each CouponViewHolder view by resource id and stores it in the holder's matching field.
 * unbind clears those fields again and allows only one call.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class CouponViewHolder_ViewBinding implements Unbinder {
  private CouponViewHolder target;

  @UiThread
  public CouponViewHolder_ViewBinding(CouponViewHolder target, View source) {
    this.target = target;

    target.title = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.title, "field 'title'", TextView.class);
    target.price = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.price, "field 'price'", TextView.class);
    target.type = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.type, "field 'type'", TextView.class);
    target.time = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.time, "field 'time'", TextView.class);
    target.how = ViewFinder.findRequiredView(source, PayResourceIds.id.how, "field 'how'");
    target.use = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.use, "field 'use'", TextView.class);
    target.checkBox = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.priceBg = ViewFinder.findRequiredView(source, PayResourceIds.id.price_bg, "field 'priceBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so a repeated call fails at the check above.
    this.target = null;

    target.title = null;
    target.price = null;
    target.type = null;
    target.time = null;
    target.how = null;
    target.use = null;
    target.checkBox = null;
    target.priceBg = null;
  }
}
