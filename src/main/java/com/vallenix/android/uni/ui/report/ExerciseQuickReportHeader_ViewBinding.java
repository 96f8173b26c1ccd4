/*
 * Binding helper for ExerciseQuickReportHeader. Its constructor finds the score panel, the quick
 * answer card and the keypoint title view by resource ID and assigns them to the header's fields.
 * unbind() clears all three and throws if called again.
 */
package com.vallenix.android.uni.ui.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.business.question.report.ReportScorePanel;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExerciseQuickReportHeader_ViewBinding implements Unbinder {
    /**
     * Header the views are bound to. Its nulling in unbind is what stops a second unbind.
     */
    private ExerciseQuickReportHeader target;

    @UiThread
    public ExerciseQuickReportHeader_ViewBinding(ExerciseQuickReportHeader target, View source) {
        this.target = target;

        // Each required view is found in the source view by its ID and cast to the field's class.
        // The quoted text names the target field.
        target.reportScorePanel = ViewFinder.findRequiredViewAsType(source, R.id.report_score_panel, "field 'reportScorePanel'", ReportScorePanel.class);
        target.answerCard = ViewFinder.findRequiredViewAsType(source, 2131296393, "field 'answerCard'", AnswerCardQuick.class);
        target.treeTitleView = ViewFinder.findRequiredViewAsType(source, R.id.tree_title, "field 'treeTitleView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The header is copied out and the field is set to null first, so a repeated call throws
        // IllegalStateException before touching any views.
        ExerciseQuickReportHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reportScorePanel = null;
        target.answerCard = null;
        target.treeTitleView = null;
    }
}
