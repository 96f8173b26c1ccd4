/*
 * Binds the purchase screen's views into fields of PointsBuyActivity and clears them again,
 * following ButterKnife's binding pattern. The constructor fills nine fields from the source view:
 * the address area and its texts, the product name and price, the total and the pay button. unbind
 * nulls the same nine fields and detaches the target, so it can succeed only once per binding.
 */
package com.vallenix.android.module.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import butterknife.internal.Utils;

public class PointsBuyActivity_ViewBinding implements Unbinder {
  private PointsBuyActivity target;

  @UiThread
  public PointsBuyActivity_ViewBinding(PointsBuyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source layout or the view cannot be cast to
    // the requested class. The quoted field name is used only in that error message.
    target.addressArea = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_address_area, "field 'addressArea'", ViewGroup.class);
    target.addAddressView = Utils.findRequiredViewAsType(source, PayResourceIds.id.address_add, "field 'addAddressView'", ViewGroup.class);
    target.addressDetailArea = Utils.findRequiredViewAsType(source, PayResourceIds.id.address_detail_area, "field 'addressDetailArea'", ViewGroup.class);
    target.addressNameAndPhoneView = Utils.findRequiredViewAsType(source, PayResourceIds.id.address_name_and_phone, "field 'addressNameAndPhoneView'", TextView.class);
    target.addressDetailView = Utils.findRequiredViewAsType(source, PayResourceIds.id.address_detail, "field 'addressDetailView'", TextView.class);
    target.productNameView = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_product_name, "field 'productNameView'", TextView.class);
    target.productMoneyView = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_product_money, "field 'productMoneyView'", TextView.class);
    target.totalMoneyView = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_total_money, "field 'totalMoneyView'", TextView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_btn, "field 'btnPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. A
    // second unbind then hits the null check and throws instead of silently repeating.
    PointsBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressArea = null;
    target.addAddressView = null;
    target.addressDetailArea = null;
    target.addressNameAndPhoneView = null;
    target.addressDetailView = null;
    target.productNameView = null;
    target.productMoneyView = null;
    target.totalMoneyView = null;
    target.btnPay = null;
  }
}
