/*
 * Binding helper for ExercisePaperReportHeader. Its constructor finds eight required child views
 * in the source view by ID, casts each to its expected type and assigns it to the header's
 * package-private fields. unbind() clears the same fields, and a second call throws
 * IllegalStateException because the stored target is already null.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.ui.ExpandableCardView;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExercisePaperReportHeader_ViewBinding implements Unbinder {
    /**
     * Header being bound. It is set in the constructor and cleared at the start of unbind, so that
     * unbind can run only once.
     */
    private ExercisePaperReportHeader target;

    @UiThread
    public ExercisePaperReportHeader_ViewBinding(ExercisePaperReportHeader target, View source) {
        this.target = target;

        // Each field is filled from a lookup on the source view by resource ID and cast to the
        // class shown. The quoted text names the field the view is meant for.
        target.reportScorePanel = ViewFinder.findRequiredViewAsType(source, R.id.report_score_panel, "field 'reportScorePanel'", ReportScorePanel.class);
        target.reportDetailPanel = ViewFinder.findRequiredViewAsType(source, R.id.report_detail_panel, "field 'reportDetailPanel'", ReportDetailPanel.class);
        target.reportVideoContainer = ViewFinder.findRequiredViewAsType(source, R.id.report_video_container, "field 'reportVideoContainer'", ExpandableCardView.class);
        target.reportTrendContainer = ViewFinder.findRequiredViewAsType(source, R.id.report_trend_container, "field 'reportTrendContainer'", ViewGroup.class);
        target.reportTrendTitleView = ViewFinder.findRequiredViewAsType(source, R.id.report_trend_title_view, "field 'reportTrendTitleView'", TextView.class);
        target.reportTrendAxisView = ViewFinder.findRequiredViewAsType(source, R.id.report_trend_axis_view, "field 'reportTrendAxisView'", ReportImageAxis.class);
        target.reportTrendDistView = ViewFinder.findRequiredViewAsType(source, R.id.report_trend_dist_view, "field 'reportTrendDistView'", ReportDistView.class);
        target.reportExamStatusDescView = ViewFinder.findRequiredViewAsType(source, R.id.report_exam_status_desc_view, "field 'reportExamStatusDescView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is taken into a local and the field is nulled before the views are released.
        // The null check then makes a repeated unbind fail instead of running twice.
        ExercisePaperReportHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset to null here, so the header holds no
        // references to its views after unbinding.
        target.reportScorePanel = null;
        target.reportDetailPanel = null;
        target.reportVideoContainer = null;
        target.reportTrendContainer = null;
        target.reportTrendTitleView = null;
        target.reportTrendAxisView = null;
        target.reportTrendDistView = null;
        target.reportExamStatusDescView = null;
    }
}
