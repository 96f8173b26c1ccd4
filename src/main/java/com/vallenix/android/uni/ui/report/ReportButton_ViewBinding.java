/*
 * Fills ReportButton's two button fields by id from the given source view and empties them again
 * on unbind.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ReportButton_ViewBinding implements Unbinder {
  private ReportButton target;

  @UiThread
  public ReportButton_ViewBinding(ReportButton target, View source) {
    this.target = target;

    target.allBtn = ViewFinder.findRequiredViewAsType(source, R.id.btn_all, "field 'allBtn'", Button.class);
    target.wrongBtn = ViewFinder.findRequiredViewAsType(source, R.id.btn_wrong, "field 'wrongBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and cleared before the fields are nulled, so a second unbind
    // fails the check with IllegalStateException.
    ReportButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allBtn = null;
    target.wrongBtn = null;
  }
}
