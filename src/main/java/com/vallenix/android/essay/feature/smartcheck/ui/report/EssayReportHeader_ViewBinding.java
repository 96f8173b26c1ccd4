/*
 * Assigns EssayReportHeader's five bound fields from the views under source and sets them back to
 * null on unbind. These are the score panel, the member banner, the detail panel and two status
 * text views.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.member.JamMemberReportBanner;
import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayReportHeader_ViewBinding implements Unbinder {
    private EssayReportHeader target;

    @UiThread
    public EssayReportHeader_ViewBinding(EssayReportHeader target, View source) {
        this.target = target;

        // Each lookup uses the view id that matches its field and the view class expected; the
        // quoted text names the field being filled.
        target.reportScorePanel = ViewFinder.findRequiredViewAsType(source, AppResources3.id.report_score_panel, "field 'reportScorePanel'", ReportScorePanel.class);
        target.memberReportBanner = ViewFinder.findRequiredViewAsType(source, AppResources3.id.member_report_banner, "field 'memberReportBanner'", JamMemberReportBanner.class);
        target.reportDetailPanel = ViewFinder.findRequiredViewAsType(source, AppResources3.id.report_detail_panel, "field 'reportDetailPanel'", ReportDetailPanel.class);
        target.examStatusTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.exam_status_title_view, "field 'examStatusTitleView'", TextView.class);
        target.examStatusDetailsView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.exam_status_details_view, "field 'examStatusDetailsView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayReportHeader target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference first, then nulls each field so the header no longer
        // holds the views.
        this.target = null;

        target.reportScorePanel = null;
        target.memberReportBanner = null;
        target.reportDetailPanel = null;
        target.examStatusTitleView = null;
        target.examStatusDetailsView = null;
    }
}
