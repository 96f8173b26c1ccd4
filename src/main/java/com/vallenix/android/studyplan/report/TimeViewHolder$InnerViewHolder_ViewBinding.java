/*
 * Binding for TimeViewHolder.InnerViewHolder, one cell of the time breakdown grid. The constructor
 * fills the dot, title and percent fields from source by id, and unbind nulls them.
 */
package com.vallenix.android.studyplan.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class TimeViewHolder$InnerViewHolder_ViewBinding implements Unbinder {
  private TimeViewHolder.InnerViewHolder target;

  @UiThread
  public TimeViewHolder$InnerViewHolder_ViewBinding(TimeViewHolder.InnerViewHolder target,
      View source) {
    this.target = target;

    // The dot is looked up as a plain View, since only its background color is set.
    target.dotView = ViewFinder.findRequiredView(source, R.id.report_time_item_dot, "field 'dotView'");
    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_item_text, "field 'titleView'", TextView.class);
    target.percentView = ViewFinder.findRequiredViewAsType(source, R.id.report_time_item_percent, "field 'percentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeViewHolder.InnerViewHolder target = this.target;
    // Throws on a second unbind because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dotView = null;
    target.titleView = null;
    target.percentView = null;
  }
}
