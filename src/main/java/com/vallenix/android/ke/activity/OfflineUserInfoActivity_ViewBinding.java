/*
 * Binds OfflineUserInfoActivity's annotated view fields to views looked up by id under a source
 * view, and clears them again. The constructor assigns all ten fields through ViewFinder, passing
 * a field description for error messages and the expected class for the cast. unbind nulls the
 * same ten fields and can run only once.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ke.ui.NationSpinner;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class OfflineUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private OfflineUserInfoActivity target;

  @UiThread
  public OfflineUserInfoActivity_ViewBinding(OfflineUserInfoActivity target, View source) {
    this.target = target;

    // Each lookup names the target field so that a missing or mistyped view can be reported
    // against it.
    target.submitView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.submit_view, "field 'submitView'", TextView.class);
    target.userNameView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_name, "field 'userNameView'", EditText.class);
    target.genderGroupView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_gender, "field 'genderGroupView'", RadioGroup.class);
    target.genderMaleView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_gender_male, "field 'genderMaleView'", RadioButton.class);
    target.genderFemaleView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_gender_female, "field 'genderFemaleView'", RadioButton.class);
    target.nationSpinner = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_nation, "field 'nationSpinner'", NationSpinner.class);
    target.userPhoneView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_phone, "field 'userPhoneView'", EditText.class);
    // This id belongs to the container that onCreate makes visible for template 2.
    target.tickerContainer = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_ticket_contianer, "field 'tickerContainer'", ViewGroup.class);
    target.ticketView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_ticket, "field 'ticketView'", EditText.class);
    target.idNumberView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pay_user_id_number, "field 'idNumberView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineUserInfoActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding holds no reference to the activity.
    this.target = null;

    target.submitView = null;
    target.userNameView = null;
    target.genderGroupView = null;
    target.genderMaleView = null;
    target.genderFemaleView = null;
    target.nationSpinner = null;
    target.userPhoneView = null;
    target.tickerContainer = null;
    target.ticketView = null;
    target.idNumberView = null;
  }
}
