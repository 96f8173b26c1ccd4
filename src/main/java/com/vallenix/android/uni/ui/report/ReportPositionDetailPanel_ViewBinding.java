/*
 * Looks up each of the panel's five text views by id in the source view and assigns it to the
 * matching field; unbind empties those fields again.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ReportPositionDetailPanel_ViewBinding implements Unbinder {
  private ReportPositionDetailPanel target;

  @UiThread
  public ReportPositionDetailPanel_ViewBinding(ReportPositionDetailPanel target, View source) {
    // The target is kept only so that unbind can reach its fields later.
    this.target = target;

    target.positionTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_position, "field 'positionTextView'", TextView.class);
    target.rankTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_rank, "field 'rankTextView'", TextView.class);
    target.totalTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_total, "field 'totalTextView'", TextView.class);
    target.highestScoreTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_highest_score, "field 'highestScoreTextView'", TextView.class);
    target.avgScoreTextView = ViewFinder.findRequiredViewAsType(source, R.id.report_avg_score, "field 'avgScoreTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportPositionDetailPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means a second unbind fails the check above with
    // IllegalStateException instead of running twice.
    this.target = null;

    // After this the panel no longer holds its text views, so updateDetails must not be called on
    // it again.
    target.positionTextView = null;
    target.rankTextView = null;
    target.totalTextView = null;
    target.highestScoreTextView = null;
    target.avgScoreTextView = null;
  }
}
