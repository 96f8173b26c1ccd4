/*
 * The mini mock-exam report screen, built on ExerciseReportQuickFragment. It supplies a custom
 * header and footer, no title view, a fixed report title, and share settings. The header's
 * explanation callback opens MiniMkdsExplainationDialog. refreshHeader binds both views again with
 * the report held by listener. Because of the casts in refreshHeader, headerView and footerView
 * must be the objects built by createHeaderView and createFooterView.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.ExerciseReportQuickFragment;

import unnamed.EventLogger;
import unnamed.QuizRangeFactory;

public class MiniMkdsReportFragment extends ExerciseReportQuickFragment {
    /**
     * A single listener instance shared by the first header bind and by refreshHeader. Each
     * explanation tap shows the dialog through contextDelegate.
     */
    private MiniMkdsReportHeader.ExplanationListener headerListener = new MiniMkdsReportHeader.ExplanationListener() {
        @Override
        public void onExplain() {
            contextDelegate.showDialog(MiniMkdsExplainationDialog.class);
        }
    };

    @Override
    public void showReport(ExerciseReport report) {
        // The base class displays the report first. Then the answer count is logged with the
        // event.
        super.showReport(report);
        EventLogger.logEventWithId(10012607L, "用户答题结果", report.getAnswerCount());
    }

    @Override
    public View createHeaderView(ExerciseReport report) {
        // Each call builds a new header bound to this report.
        MiniMkdsReportHeader miniMkdsReportHeader = new MiniMkdsReportHeader(getFbActivity());
        miniMkdsReportHeader.bindReport(report, headerListener);
        return miniMkdsReportHeader;
    }

    @Override
    public View createFooterView(ExerciseReport report) {
        MiniMkdsReportFooter footer = new MiniMkdsReportFooter(getFbActivity());
        footer.bindReport(report, answerCardListener);
        // bindLecture also returns early on null, so this check only avoids a call that would do
        // nothing.
        if (listener.getRecLecture() != null) {
            footer.bindLecture(listener.getRecLecture());
        }

        return footer;
    }

    @Override
    public View createTitleView(ExerciseReport report) {
        // Returning null means the report has no separate title view.
        return null;
    }

    @Override
    public String getReportTitle() {
        return "模考报告";
    }

    @Override
    public int getSelectionPosition() {
        // The selection always starts at position 0.
        return 0;
    }

    @Override
    public ShareInfo getShareInfo(int position) throws RequestAbortedException, ApiException {
        // The event is logged every time share info is built.
        EventLogger.logEventWithId(10012606L);
        ShareInfo shareInfo = new ShareInfo();
        // By default the image URL is built with the QR flag set to true.
        shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), true));
            // Only share position 5 gets a jump text, a native URL from the "url" argument, and a
            // share request carrying the tiCourse argument, the sheet id and the exercise id. It
            // then ends with the image URL rebuilt with the QR flag false. Missing arguments
            // produce null values instead of a crash.
            if (position == 5) {
                shareInfo.setJumpText(Utils.getApp().getString(2131756957));
                if (getArguments() != null) {
                    shareInfo.setNativeUrl(getArguments().getString("url"));
                }
                ShareUtils.share(getArguments() != null ? getArguments().getString("tiCourse") : null, shareInfo,
                        new ShareUtils.RequestBody(2)
                        .add("sheetId", report.getSheetId())
                        .add("exerciseId", report.getExerciseId()));

                shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), false));
            }

            return shareInfo;
    }

    @Override
    public void refreshHeader() {
        ((MiniMkdsReportHeader)headerView).bindReport(listener.getReport(), headerListener);
        ((MiniMkdsReportFooter)footerView).bindReport(listener.getReport(), answerCardListener);
    }

    @Override
    public int[] getShareTypes() {
        // The share types are the indexes of the default quiz range.
        return QuizRangeFactory.getDefaultQuizRange().getIndexes();
    }

    @Override
    public String getShareTag() {
        return "MiniMkdsReport";
    }
}
