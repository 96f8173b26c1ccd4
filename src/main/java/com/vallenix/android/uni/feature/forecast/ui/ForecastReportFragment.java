/*
 * Forecast variant of MkdsReportFragment: it keeps the inherited report screen and overrides only
 * the title block, the share texts and whether the member report is shown.
 */
package com.vallenix.android.uni.feature.forecast.ui;

import android.os.Bundle;

import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.fragment.MkdsReportFragment;
import com.live.puzzle.R;

import unnamed.DateUtils2;

public class ForecastReportFragment extends MkdsReportFragment {

    /**
     * Puts the jam, its position report and the full-report flag into the arguments bundle, which
     * Android keeps when the fragment is re-created. The keys are fixed strings that must match
     * wherever these arguments are read.
     */
    public static ForecastReportFragment newInstance(Jam jam, JamPositionReport jamPositionReport, boolean isFullReport) {
        ForecastReportFragment fragment = new ForecastReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mkds.data", jam);
        bundle.putParcelable("mkds.position.score", jamPositionReport);
        bundle.putBoolean("is.full.report", isFullReport);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateTitleView(Jam jam, ExerciseReport report) {
        // Returns early before the title view exists or when there is no jam. report itself is not
        // checked, so it must be non-null.
        if (titleView == null || jam == null) {
            return;
        }
        String infoLabel = getResources().getString(R.string.forecast_report_admission);
        String dateLabel = getResources().getString(R.string.forecast_report_date);
        String dateValue = DateUtils2.formatDateRange(report.getJamStartTime(), report.getJamEndTime());
        titleView.setContent(infoLabel, jam.getSubject(), dateLabel, dateValue);
    }

    @Override
    public String getShareTitle() {
        return String.format("我在示例应用进行了估分，晒晒我的估分报告");
    }

    @Override
    public int refreshReport() {
        return R.string.forecast_report_share_text;
    }

    @Override
    public boolean shouldShowMemberReport() {
        return false;
    }
}
