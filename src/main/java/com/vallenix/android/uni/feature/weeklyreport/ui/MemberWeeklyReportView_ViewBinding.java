/*
 * Connects the thirteen @BindView fields of MemberWeeklyReportView to children of a view
 * hierarchy, and disconnects them again. The constructor fills every field from source by resource
 * id. unbind nulls the same fields and may run only once per instance. ButterKnife.bind(this) in
 * MemberWeeklyReportView.init creates an instance, with the view as both target and source.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.CircleScoreChartView;

import unnamed.ViewFinder;

public class MemberWeeklyReportView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, whose null check uses it to detect a second
   * call.
   */
  private MemberWeeklyReportView target;

  @UiThread
  public MemberWeeklyReportView_ViewBinding(MemberWeeklyReportView target, View source) {
    this.target = target;

    target.circleScoreChartView = ViewFinder.findRequiredViewAsType(source, R.id.circle_score_chart_view, "field 'circleScoreChartView'", CircleScoreChartView.class);
    target.provinceRankChangeView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_change_view, "field 'provinceRankChangeView'", TextView.class);
    target.provinceRankIconView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_icon_view, "field 'provinceRankIconView'", ImageView.class);
    target.provinceRankTextView = ViewFinder.findRequiredViewAsType(source, R.id.province_rank_text_view, "field 'provinceRankTextView'", TextView.class);
    target.answerCountChangeView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_change_view, "field 'answerCountChangeView'", TextView.class);
    target.answerCountChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_change_icon_view, "field 'answerCountChangeIconView'", ImageView.class);
    target.answerCountTextView = ViewFinder.findRequiredViewAsType(source, R.id.answer_count_text_view, "field 'answerCountTextView'", TextView.class);
    target.correctRateChangeView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_change_view, "field 'correctRateChangeView'", TextView.class);
    target.correctRateChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_change_icon_view, "field 'correctRateChangeIconView'", ImageView.class);
    target.correctRateTextView = ViewFinder.findRequiredViewAsType(source, R.id.correct_rate_text_view, "field 'correctRateTextView'", TextView.class);
    target.answerSpeedChangeView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_change_view, "field 'answerSpeedChangeView'", TextView.class);
    target.answerSpeedChangeIconView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_change_icon_view, "field 'answerSpeedChangeIconView'", ImageView.class);
    target.answerSpeedTextView = ViewFinder.findRequiredViewAsType(source, R.id.answer_speed_text_view, "field 'answerSpeedTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberWeeklyReportView target = this.target;
    // A second unbind throws instead of doing nothing, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding no longer holds the view, while the local copy
    // keeps it reachable for the nulling below.
    this.target = null;

    // Afterwards every bound field of the view is null, so bindData and other code reading these
    // fields must not run until the view is bound again.
    target.circleScoreChartView = null;
    target.provinceRankChangeView = null;
    target.provinceRankIconView = null;
    target.provinceRankTextView = null;
    target.answerCountChangeView = null;
    target.answerCountChangeIconView = null;
    target.answerCountTextView = null;
    target.correctRateChangeView = null;
    target.correctRateChangeIconView = null;
    target.correctRateTextView = null;
    target.answerSpeedChangeView = null;
    target.answerSpeedChangeIconView = null;
    target.answerSpeedTextView = null;
  }
}
