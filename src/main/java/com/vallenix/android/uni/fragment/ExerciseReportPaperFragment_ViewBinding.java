/*
 * Binds ExerciseReportPaperFragment's three view fields from the inflated view after the base
 * binding has bound its own fields, and clears them in unbind. Each lookup asks for a required
 * view of a fixed type and passes along the field name.
 */
package com.vallenix.android.uni.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment_ViewBinding;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import unnamed.ViewFinder;

public class ExerciseReportPaperFragment_ViewBinding extends BaseExerciseReportFragment_ViewBinding {
  private ExerciseReportPaperFragment target;

  @UiThread
  public ExerciseReportPaperFragment_ViewBinding(ExerciseReportPaperFragment target, View source) {
    super(target, source);

    this.target = target;

    target.capacityTree = ViewFinder.findRequiredViewAsType(source, R.id.capacity_tree, "field 'capacityTree'", TreeViewList.class);
    target.reportBar = ViewFinder.findRequiredViewAsType(source, R.id.report_bar, "field 'reportBar'", TitleBar.class);
    target.reportContainer = ViewFinder.findRequiredViewAsType(source, R.id.report_container, "field 'reportContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ExerciseReportPaperFragment target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once. The superclass is unbound after this class's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capacityTree = null;
    target.reportBar = null;
    target.reportContainer = null;

    super.unbind();
  }
}
