/*
 * Fills the report header's nine bound fields from its inflated layout, each looked up by id and
 * cast to the type the header declares, and clears them all on unbind. Every show method of the
 * header reads these fields, so those methods work only between the creation of this binding and
 * unbind.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.member.JamMemberReportBanner;
import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.uni.ui.report.ReportDistView;
import com.vallenix.android.uni.ui.report.ReportImageAxis;
import com.vallenix.android.uni.ui.report.ReportPositionDetailPanel;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MkdsReportHeader_ViewBinding implements Unbinder {
    private MkdsReportHeader target;

    @UiThread
    public MkdsReportHeader_ViewBinding(MkdsReportHeader target, View source) {
        // The target is kept so that unbind can later clear the fields of this same instance.
        this.target = target;

        target.reportScorePanel = ViewFinder
                .findRequiredViewAsType(source, R.id.report_score_panel, "field 'reportScorePanel'",
                        ReportScorePanel.class);
        target.memberReportBanner = ViewFinder
                .findRequiredViewAsType(source, R.id.report_member_report_banner, "field 'memberReportBanner'",
                        JamMemberReportBanner.class);
        target.reportDetailPanel = ViewFinder
                .findRequiredViewAsType(source, R.id.report_detail_panel, "field 'reportDetailPanel'",
                        ReportDetailPanel.class);
        target.reportPositionDetailPanel = ViewFinder
                .findRequiredViewAsType(source, R.id.report_position_detail_panel, "field 'reportPositionDetailPanel'",
                        ReportPositionDetailPanel.class);
        // The trend container is looked up as a plain ViewGroup, because the header only changes
        // its visibility.
        target.reportTrendContainer = ViewFinder
                .findRequiredViewAsType(source, R.id.md_trend_container, "field 'reportTrendContainer'", ViewGroup.class);
        target.trendView = ViewFinder
                .findRequiredViewAsType(source, R.id.md_trend_view, "field 'trendView'", ReportDistView.class);
        target.trendBgView = ViewFinder
                .findRequiredViewAsType(source, R.id.md_trend_bg_view, "field 'trendBgView'", ReportImageAxis.class);
        target.examStatusLabelView = ViewFinder
                .findRequiredViewAsType(source, R.id.md_exam_status_label, "field 'examStatusLabelView'", TextView.class);
        target.examStatusDescView = ViewFinder
                .findRequiredViewAsType(source, R.id.md_exam_status_desc, "field 'examStatusDescView'", TextView.class);
    }

    /**
     * The stored target is nulled before the fields, so a second call throws IllegalStateException
     * instead of clearing again. After unbind every bound field of the header is null, and its
     * show methods can no longer be used.
     */
    @Override
    @CallSuper
    public void unbind() {
        MkdsReportHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.reportScorePanel = null;
        target.memberReportBanner = null;
        target.reportDetailPanel = null;
        target.reportPositionDetailPanel = null;
        target.reportTrendContainer = null;
        target.trendView = null;
        target.trendBgView = null;
        target.examStatusLabelView = null;
        target.examStatusDescView = null;
    }
}
