/*
 * Binding for ProgressViewHolder. The constructor assigns each of the holder's four view fields
 * from the view under its id in source, passing the field name and the expected class. unbind
 * clears them again.
 */
package com.vallenix.android.studyplan.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import unnamed.R;
import unnamed.ViewFinder;

public class ProgressViewHolder_ViewBinding implements Unbinder {
  private ProgressViewHolder target;

  @UiThread
  public ProgressViewHolder_ViewBinding(ProgressViewHolder target, View source) {
    this.target = target;

    target.reportProgressTitle = ViewFinder.findRequiredViewAsType(source, R.id.report_progress_title, "field 'reportProgressTitle'", TextView.class);
    target.reportProgressSequence = ViewFinder.findRequiredViewAsType(source, R.id.report_progress_sequence, "field 'reportProgressSequence'", TextView.class);
    target.reportProgressText = ViewFinder.findRequiredViewAsType(source, R.id.report_progress_text, "field 'reportProgressText'", TextView.class);
    target.reportProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.report_progress_bar, "field 'reportProgressBar'", RoundCornerProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressViewHolder target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views; target was cleared
    // first, so any repeat call hits the check above.
    target.reportProgressTitle = null;
    target.reportProgressSequence = null;
    target.reportProgressText = null;
    target.reportProgressBar = null;
  }
}
