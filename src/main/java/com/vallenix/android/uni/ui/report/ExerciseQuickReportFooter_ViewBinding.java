/*
 * Binding helper for ExerciseQuickReportFooter. Its constructor finds the capacity panel and the
 * lecture banner in the source view and assigns them to the footer's fields. unbind() nulls both
 * fields and throws if it has already run.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExerciseQuickReportFooter_ViewBinding implements Unbinder {
    /**
     * Footer receiving the views. It is null after unbind, which marks the binding as cleared.
     */
    private ExerciseQuickReportFooter target;

    @UiThread
    public ExerciseQuickReportFooter_ViewBinding(ExerciseQuickReportFooter target, View source) {
        this.target = target;

        // Each view is found by resource ID in the source view and cast to the field's type. The
        // string identifies the field.
        target.capacityPanel = ViewFinder.findRequiredViewAsType(source, R.id.capacity_panel, "field 'capacityPanel'", CapacityPanel.class);
        target.recExerciseReportBanner = ViewFinder.findRequiredViewAsType(source, R.id.rec_exercise_report, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseQuickReportFooter target = this.target;
        // Clearing the stored target before releasing the views makes any second unbind call throw
        // instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.capacityPanel = null;
        target.recExerciseReportBanner = null;
    }
}
