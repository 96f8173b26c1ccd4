/*
 * Connects the six fields of MiniMkdsReportHeader to views looked up by id in source: the nested
 * MiniMkdsDetailView, the two report panels, the two status texts and the divider. unbind clears
 * them all. A binding can be unbound only once, and a second call throws.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MiniMkdsReportHeader_ViewBinding implements Unbinder {
    private MiniMkdsReportHeader target;

    @UiThread
    public MiniMkdsReportHeader_ViewBinding(MiniMkdsReportHeader target, View source) {
        this.target = target;

        // The nested detail view is fetched by its concrete class, so the header can call its
        // bindReport directly.
        target.miniMkdsDetailView = ViewFinder.find(source, R.id.mini_mkds_detail_view, "field 'miniMkdsDetailView'", MiniMkdsDetailView.class);
        target.reportScorePanel = ViewFinder.find(source, R.id.score_panel, "field 'reportScorePanel'", ReportScorePanel.class);
        target.reportDetailPanel = ViewFinder.find(source, R.id.detail_panel, "field 'reportDetailPanel'", ReportDetailPanel.class);
        target.examStatusLabelView = ViewFinder.find(source, R.id.exam_status_label_view, "field 'examStatusLabelView'", TextView.class);
        target.examStatusDescView = ViewFinder.find(source, R.id.exam_status_desc_view, "field 'examStatusDescView'", TextView.class);
        // The divider is looked up without a class argument, because the field is declared as a
        // plain View.
        target.divider = ViewFinder.find(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniMkdsReportHeader target = this.target;
        // target is set to null on the first unbind, so a repeated call is caught here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared after target is set to null, which releases the header's
        // references to its child views.
        target.miniMkdsDetailView = null;
        target.reportScorePanel = null;
        target.reportDetailPanel = null;
        target.examStatusLabelView = null;
        target.examStatusDescView = null;
        target.divider = null;
    }
}
