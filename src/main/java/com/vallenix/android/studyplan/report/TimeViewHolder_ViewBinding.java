/*
 * Binding for TimeViewHolder. The constructor assigns the ring view, the task grid and the hour
 * and minute texts from the views under their ids in source, each with its field name and expected
 * class. unbind clears all four fields and throws if the binding was already cleared.
 */
package com.vallenix.android.studyplan.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class TimeViewHolder_ViewBinding implements Unbinder {
  private TimeViewHolder target;

  @UiThread
  public TimeViewHolder_ViewBinding(TimeViewHolder target, View source) {
    this.target = target;

    target.percentCircleView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_circle_view, "field 'percentCircleView'", PercentCircleView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_detail, "field 'recyclerView'", RecyclerView.class);
    target.totalHourView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_total_hour, "field 'totalHourView'", TextView.class);
    target.totalMinView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_total_minute, "field 'totalMinView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.percentCircleView = null;
    target.recyclerView = null;
    target.totalHourView = null;
    target.totalMinView = null;
  }
}
