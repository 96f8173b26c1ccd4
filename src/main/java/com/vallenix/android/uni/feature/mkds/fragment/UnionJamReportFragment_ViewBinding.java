/*
 * Binds UnionJamReportFragment's five view fields. The constructor lets the base binding run
 * first, then looks up each view in the source by id and type. unbind clears those fields before
 * calling the base unbind.
 */
package com.vallenix.android.uni.feature.mkds.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.uni.feature.mkds.view.MkdsReportHeader;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment_ViewBinding;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.live.puzzle.R;

public class UnionJamReportFragment_ViewBinding extends BaseExerciseReportFragment_ViewBinding {
  /**
   * Non-null while bound; null marks the bindings as cleared.
   */
  private UnionJamReportFragment target;

  @UiThread
  public UnionJamReportFragment_ViewBinding(UnionJamReportFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required. A view that is missing or of the wrong type makes the binding fail,
    // naming the field in the message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MagicScrollView.class);
    target.reportBar = Utils.findRequiredViewAsType(source, R.id.report_bar, "field 'reportBar'", TitleBar.class);
    target.reportContainer = Utils.findRequiredViewAsType(source, R.id.report_container, "field 'reportContainer'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", ReportTitleView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", MkdsReportHeader.class);
  }

  @Override
  public void unbind() {
    UnionJamReportFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.reportBar = null;
    target.reportContainer = null;
    target.titleView = null;
    target.header = null;

    // This class's own fields are cleared before the base class releases its bindings.
    super.unbind();
  }
}
