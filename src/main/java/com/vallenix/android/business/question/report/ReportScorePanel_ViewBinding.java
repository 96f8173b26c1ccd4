/*
 * Fills ReportScorePanel's three view fields by looking up their ids in the inflated source view,
 * each requested as its expected class, and clears them again on unbind.
 */
package com.vallenix.android.business.question.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.chart.CircleScoreChartView;

import unnamed.R;
import unnamed.ViewFinder;

public class ReportScorePanel_ViewBinding implements Unbinder {
    private ReportScorePanel target;

    @UiThread
    public ReportScorePanel_ViewBinding(ReportScorePanel target, View source) {
        this.target = target;

        target.scoreTitleView = ViewFinder.findRequiredViewAsType(source, R.id.score_title_view, "field 'scoreTitleView'", TextView.class);
        target.scoreChartView = ViewFinder.findRequiredViewAsType(source, R.id.score_chart_view, "field 'scoreChartView'", CircleScoreChartView.class);
        target.reportDifficultyView = ViewFinder.findRequiredViewAsType(source, R.id.report_difficulty_view, "field 'reportDifficultyView'", ReportDifficultyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared before the fields are nulled, so a second unbind throws
        // the IllegalStateException below instead of touching a released panel.
        ReportScorePanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreTitleView = null;
        target.scoreChartView = null;
        target.reportDifficultyView = null;
    }
}
