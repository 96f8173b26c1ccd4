/*
 * Binds the views of TimeSelectDialog's layout to its fields and clears them again. The
 * constructor looks up each view by id in the inflated source, typing the two pickers as
 * NumberPicker, and unbind nulls the same five fields.
 */
package com.vallenix.android.studyplan.timetask;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class TimeSelectDialog_ViewBinding implements Unbinder {
  private TimeSelectDialog target;

  @UiThread
  public TimeSelectDialog_ViewBinding(TimeSelectDialog target, View source) {
    this.target = target;

    target.dialogMask = ViewFinder.findRequiredView(source, R.id.time_select_mask, "field 'dialogMask'");
    target.cancelView = ViewFinder.findRequiredView(source, R.id.time_select_cancel, "field 'cancelView'");
    target.confirmView = ViewFinder.findRequiredView(source, R.id.time_select_confirm, "field 'confirmView'");
    target.hourPicker = ViewFinder.findRequiredViewAsType(source, R.id.time_select_hour, "field 'hourPicker'", NumberPicker.class);
    target.minutePicker = ViewFinder.findRequiredViewAsType(source, R.id.time_select_minute, "field 'minutePicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeSelectDialog target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run again;
    // afterwards the dialog holds no references to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogMask = null;
    target.cancelView = null;
    target.confirmView = null;
    target.hourPicker = null;
    target.minutePicker = null;
  }
}
