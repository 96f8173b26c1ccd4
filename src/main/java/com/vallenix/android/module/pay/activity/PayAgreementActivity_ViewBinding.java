/*
 * Connects PayAgreementActivity's four view fields to views in a given source view, and sets all
 * four back to null on unbind. Three are looked up with a type check (ViewGroup, WebView,
 * CheckBox). submitView is taken as a plain View, which is all initViews needs for its click
 * listener.
 */
package com.vallenix.android.module.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class PayAgreementActivity_ViewBinding implements Unbinder {
  private PayAgreementActivity target;

  @UiThread
  public PayAgreementActivity_ViewBinding(PayAgreementActivity target, View source) {
    this.target = target;

    target.editArea = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.pay_agreement_edit_area, "field 'editArea'", ViewGroup.class);
    target.webView = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.pay_agreement_webview, "field 'webView'", WebView.class);
    target.agreementBox = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.pay_agreement_checkbox, "field 'agreementBox'", CheckBox.class);
    target.submitView = ViewFinder.findRequiredView(source, PayResourceIds.id.pay_agreement_submit, "field 'submitView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PayAgreementActivity target = this.target;
    // Throws on a second call; target is cleared before the fields, so this guard trips on any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null drops the activity's references to its bound views.
    target.editArea = null;
    target.webView = null;
    target.agreementBox = null;
    target.submitView = null;
  }
}
