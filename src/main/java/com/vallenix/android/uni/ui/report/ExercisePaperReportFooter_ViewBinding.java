/*
 * Binding helper for ExercisePaperReportFooter. Its constructor finds three required child views
 * in a source view and stores them in the footer's fields. A later call to unbind() sets those
 * fields back to null, and it may run only once per binding.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExercisePaperReportFooter_ViewBinding implements Unbinder {
    /**
     * Footer whose fields are filled in. It is null once unbind() has run, and that null value is
     * how a second unbind is detected.
     */
    private ExercisePaperReportFooter target;

    @UiThread
    public ExercisePaperReportFooter_ViewBinding(ExercisePaperReportFooter target, View source) {
        this.target = target;

        // Each lookup searches the source view for the given ID and casts the result to the
        // requested class. The quoted string names the field being bound.
        target.capacityPanel = ViewFinder.findRequiredViewAsType(source, R.id.capacity_panel, "field 'capacityPanel'", CapacityPanel.class);
        target.answerCard = ViewFinder.findRequiredViewAsType(source, 2131296742, "field 'answerCard'", ChapterAnswerCard.class);
        target.recExerciseReportBanner = ViewFinder.findRequiredViewAsType(source, R.id.rec_exercise_report, "field 'recExerciseReportBanner'", RecExerciseReportBanner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are nulled, so
        // any later unbind call hits the null check and throws.
        ExercisePaperReportFooter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.capacityPanel = null;
        target.answerCard = null;
        target.recExerciseReportBanner = null;
    }
}
