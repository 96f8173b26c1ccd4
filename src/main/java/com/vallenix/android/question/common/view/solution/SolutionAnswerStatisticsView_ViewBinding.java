/*
 * Fills all ten SolutionAnswerStatisticsView fields with children found by id under source, and
 * unbind nulls every one of them. The areas are typed as ViewGroup and the labels and values as
 * TextView, so the layout may use any container class for an area. Each lookup passes a "field
 * '...'" label naming the field it fills. unbind can succeed only once, because it clears target
 * before touching the fields.
 */
package com.vallenix.android.question.common.view.solution;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class SolutionAnswerStatisticsView_ViewBinding implements Unbinder {
  private SolutionAnswerStatisticsView target;

  @UiThread
  public SolutionAnswerStatisticsView_ViewBinding(SolutionAnswerStatisticsView target, View source) {
    this.target = target;

    // container is a plain View field, so it uses the untyped lookup, with no class to check
    // against.
    target.container = ViewFinder.findRequiredView(source, StringRes2.id.solution_answer_statistics_container, "field 'container'");
    // Each area groups one label and one value; bindStatistics shows or hides whole areas, not
    // single views.
    target.timeArea = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_time_area, "field 'timeArea'", ViewGroup.class);
    target.timeLabelView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_time_label, "field 'timeLabelView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_time, "field 'timeView'", TextView.class);
    target.accuracyArea = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_accuracy_area, "field 'accuracyArea'", ViewGroup.class);
    target.accuracyLabelView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_accuracy_label, "field 'accuracyLabelView'", TextView.class);
    target.accuracyView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_accuracy, "field 'accuracyView'", TextView.class);
    target.fallibilityLabelView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_fallibility_label, "field 'fallibilityLabelView'", TextView.class);
    target.fallibilityView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_fallibility, "field 'fallibilityView'", TextView.class);
    target.fallibilityArea = ViewFinder.findRequiredViewAsType(source, StringRes2.id.answer_statistics_fallibility_area, "field 'fallibilityArea'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before the fields are released marks this
    // binding spent, so a repeated unbind fails at the null check.
    SolutionAnswerStatisticsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the view keeps no references from
    // this binding.
    target.container = null;
    target.timeArea = null;
    target.timeLabelView = null;
    target.timeView = null;
    target.accuracyArea = null;
    target.accuracyLabelView = null;
    target.accuracyView = null;
    target.fallibilityLabelView = null;
    target.fallibilityView = null;
    target.fallibilityArea = null;
  }
}
