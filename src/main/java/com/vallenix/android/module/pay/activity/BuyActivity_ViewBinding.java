/*
 * Binds BuyActivity's totalMoneyView to the pay_total_money view in a given source view and clears
 * it on unbind.
 */
package com.vallenix.android.module.pay.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class BuyActivity_ViewBinding implements Unbinder {
  private BuyActivity target;

  @UiThread
  public BuyActivity_ViewBinding(BuyActivity target, View source) {
    this.target = target;

    // A required lookup cast to TextView; the quoted text names the field being bound.
    target.totalMoneyView = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.pay_total_money, "field 'totalMoneyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyActivity target = this.target;
    // Throws on a second call, since the first call clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalMoneyView = null;
  }
}
