/*
 * Binds OrderInvitationCodeDialog's input field, tip text and two buttons from its inflated
 * layout, and releases them on unbind.
 */
package com.vallenix.android.module.pay.activity.lecture;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.PayResourceIds;
import butterknife.internal.Utils;

public class OrderInvitationCodeDialog_ViewBinding implements Unbinder {
  private OrderInvitationCodeDialog target;

  @UiThread
  public OrderInvitationCodeDialog_ViewBinding(OrderInvitationCodeDialog target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is missing or the view
    // is of another class. The layout must therefore define input_view, tip_view and both dialog
    // button ids.
    target.inputView = Utils.findRequiredViewAsType(source, PayResourceIds.id.input_view, "field 'inputView'", EditText.class);
    target.tipView = Utils.findRequiredViewAsType(source, PayResourceIds.id.tip_view, "field 'tipView'", TextView.class);
    target.positiveBtn = Utils.findRequiredViewAsType(source, PayResourceIds.id.dialog_positive_btn, "field 'positiveBtn'", RoundCornerButton.class);
    target.negativeBtn = Utils.findRequiredViewAsType(source, PayResourceIds.id.dialog_negative_btn, "field 'negativeBtn'", RoundCornerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the stored target before the fields makes a second unbind throw rather than repeat.
    OrderInvitationCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.tipView = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
  }
}
