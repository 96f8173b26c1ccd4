/*
 * Assigns the four title and time text views, found by id in the source view, to ReportTitleView's
 * fields, and clears them again on unbind.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ReportTitleView_ViewBinding implements Unbinder {
  private ReportTitleView target;

  @UiThread
  public ReportTitleView_ViewBinding(ReportTitleView target, View source) {
    this.target = target;

    target.titleLabelView = ViewFinder.findRequiredViewAsType(source, R.id.report_title_lable, "field 'titleLabelView'", TextView.class);
    target.titleTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_title_textview, "field 'titleTextView'", TextView.class);
    target.timeLabelView = ViewFinder.findRequiredViewAsType(source, R.id.report_title_time_lable, "field 'timeLabelView'", TextView.class);
    target.timeTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_title_time_txt, "field 'timeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and cleared first, so a repeated unbind throws
    // IllegalStateException rather than touching a view it no longer tracks.
    ReportTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the title view no longer holds its four child text views
    // through these fields.
    target.titleLabelView = null;
    target.titleTextView = null;
    target.timeLabelView = null;
    target.timeTextView = null;
  }
}
