/*
 * Assigns EssayReportFooter's lecture banner field from the inflated view tree and sets it back to
 * null on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayReportFooter_ViewBinding implements Unbinder {
    private EssayReportFooter target;

    @UiThread
    public EssayReportFooter_ViewBinding(EssayReportFooter target, View source) {
        this.target = target;

        target.recExerciseReportBanner = ViewFinder.findRequiredViewAsType(source, AppResources3.id.rec_exercise_report_banner, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayReportFooter target = this.target;
        // Calling unbind a second time throws instead of clearing an already released binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recExerciseReportBanner = null;
    }
}
