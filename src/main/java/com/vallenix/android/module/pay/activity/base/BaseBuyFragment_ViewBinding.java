/*
 * Connects the four shared views of the base purchase dialog to BaseBuyFragment's fields and
 * releases them on unbind. It fills only the title, the pay-channel frame, the content stub and
 * the root container, which the base class uses to build payment and animations.
 */
package com.vallenix.android.module.pay.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.PayResourceIds;
import butterknife.internal.Utils;

public class BaseBuyFragment_ViewBinding implements Unbinder {
  private BaseBuyFragment target;

  @UiThread
  public BaseBuyFragment_ViewBinding(BaseBuyFragment target, View source) {
    this.target = target;

    // Throws if any id is missing from the inflated layout or has the wrong type, so the layout
    // must hold all four views.
    target.titleView = Utils.findRequiredViewAsType(source, PayResourceIds.id.title_view, "field 'titleView'", TextView.class);
    target.payFrame = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_frame, "field 'payFrame'", ViewGroup.class);
    target.payContentStub = Utils.findRequiredViewAsType(source, PayResourceIds.id.pay_content_stub, "field 'payContentStub'", ViewStub.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, PayResourceIds.id.root_container, "field 'rootContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the stored target first makes a repeated unbind fail on the null check.
    BaseBuyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.payFrame = null;
    target.payContentStub = null;
    target.rootContainer = null;
  }
}
