/*
 * Connects BuyFragment's titleView field to the title view inside a given source view, and clears
 * that reference on unbind.
 */
package com.vallenix.android.module.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import unnamed.ViewFinder;

public class BuyFragment_ViewBinding implements Unbinder {
  private BuyFragment target;

  @UiThread
  public BuyFragment_ViewBinding(BuyFragment target, View source) {
    this.target = target;

    // A required lookup of title_view, cast to TextView; the quoted text names the field being
    // bound.
    target.titleView = ViewFinder.findRequiredViewAsType(source, PayResourceIds.id.title_view, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyFragment target = this.target;
    // A second unbind throws, because the first call clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
