/*
 * Connects the four fields of MiniMkdsReportFooter to views looked up by id in source, and sets
 * them back to null in unbind. A second unbind throws.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.CapacityPanel;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MiniMkdsReportFooter_ViewBinding implements Unbinder {
    private MiniMkdsReportFooter target;

    @UiThread
    public MiniMkdsReportFooter_ViewBinding(MiniMkdsReportFooter target, View source) {
        this.target = target;

        // The divider is looked up without a class argument, because the field is a plain View.
        target.capacityDivider = ViewFinder.find(source, R.id.capacity_divider, "field 'capacityDivider'");
        target.capacityPanel = ViewFinder.find(source, R.id.capacity_panel, "field 'capacityPanel'", CapacityPanel.class);
        target.recExerciseReportBanner = ViewFinder.find(source, R.id.recExerciseReportBanner, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
        target.answerCard = ViewFinder.find(source, R.id.answerCard, "field 'answerCard'", AnswerCardQuick.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniMkdsReportFooter target = this.target;
        // target is cleared on the first unbind, so calling unbind again throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releasing the references lets the footer's views be garbage-collected.
        target.capacityDivider = null;
        target.capacityPanel = null;
        target.recExerciseReportBanner = null;
        target.answerCard = null;
    }
}
