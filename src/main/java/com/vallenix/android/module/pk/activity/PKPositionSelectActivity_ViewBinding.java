/*
 * Binds the four TextView fields of PKPositionSelectActivity to views found by id in the given
 * source view and clears them again. The constructor assigns each field through ViewFinder; unbind
 * nulls the fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PKPositionSelectActivity_ViewBinding implements Unbinder {
  private PKPositionSelectActivity target;

  @UiThread
  public PKPositionSelectActivity_ViewBinding(PKPositionSelectActivity target, View source) {
    this.target = target;

    target.backBtn = ViewFinder.find(source, R.id.back_btn, "field 'backBtn'", TextView.class);
    target.positionInfoDescView = ViewFinder.find(source, R.id.position_info_desc, "field 'positionInfoDescView'", TextView.class);
    target.enrollPositionType = ViewFinder.find(source, R.id.position_type, "field 'enrollPositionType'", TextView.class);
    target.positionReferenceView = ViewFinder.find(source, R.id.position_reference, "field 'positionReferenceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKPositionSelectActivity target = this.target;
    // target becomes null after the first unbind, which marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.positionInfoDescView = null;
    target.enrollPositionType = null;
    target.positionReferenceView = null;
  }
}
