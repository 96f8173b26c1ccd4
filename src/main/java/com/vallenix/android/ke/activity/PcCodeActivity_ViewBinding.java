/*
 * Binds PcCodeActivity's close view and code text view by id, and nulls both on unbind, which may
 * run only once.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class PcCodeActivity_ViewBinding implements Unbinder {
  private PcCodeActivity target;

  @UiThread
  public PcCodeActivity_ViewBinding(PcCodeActivity target, View source) {
    this.target = target;

    // The close view is looked up without a type, since it only needs a click listener.
    target.closeView = ViewFinder.findRequiredView(source, AppResources4.IdRes2.pc_code_close, "field 'closeView'");
    target.pcCodeView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.pc_code, "field 'pcCodeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PcCodeActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeView = null;
    target.pcCodeView = null;
  }
}
