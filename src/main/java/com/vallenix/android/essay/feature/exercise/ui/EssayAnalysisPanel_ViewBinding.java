/*
 * ButterKnife binding for EssayAnalysisPanel. The constructor fills the panel's eleven annotated
 * view fields by looking up each id in the source view as the field's type, and unbind sets them
 * all back to null. unbind may run only once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.ExpandableCardView;

import unnamed.R;
import unnamed.ViewFinder;

public class EssayAnalysisPanel_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null value marks that the bindings were
     * cleared.
     */
    private EssayAnalysisPanel target;

    @UiThread
    public EssayAnalysisPanel_ViewBinding(EssayAnalysisPanel target, View source) {
        this.target = target;

        // Every id here must exist in essay_analysis_panel, which the panel inflates in init
        // before calling bind.
        target.questionTypeView = ViewFinder.findRequiredViewAsType(source, R.id.question_type_view, "field 'questionTypeView'", TextView.class);
        target.videoAnalysisView = ViewFinder.findRequiredViewAsType(source, R.id.video_analysis_view, "field 'videoAnalysisView'", ExpandableCardView.class);
        target.txyVideoView = ViewFinder.findRequiredViewAsType(source, R.id.video_analysis_txy_view, "field 'txyVideoView'", ExpandableCardView.class);
        target.myAnswerView = ViewFinder.findRequiredViewAsType(source, R.id.my_answer_view, "field 'myAnswerView'", ExpandableCardView.class);
        target.scoreAnalysisView = ViewFinder.findRequiredViewAsType(source, R.id.score_analysis_view, "field 'scoreAnalysisView'", ExpandableCardView.class);
        target.solutionView = ViewFinder.findRequiredViewAsType(source, R.id.solution_view, "field 'solutionView'", ExpandableCardView.class);
        target.demonstrateView = ViewFinder.findRequiredViewAsType(source, R.id.demonstrate_view, "field 'demonstrateView'", ExpandableCardView.class);
        target.diagnoseView = ViewFinder.findRequiredViewAsType(source, R.id.diagnose_view, "field 'diagnoseView'", ExpandableCardView.class);
        target.thoughtView = ViewFinder.findRequiredViewAsType(source, R.id.thought_view, "field 'thoughtView'", ExpandableCardView.class);
        target.processView = ViewFinder.findRequiredViewAsType(source, R.id.process_view, "field 'processView'", ExpandableCardView.class);
        target.sourceView = ViewFinder.findRequiredViewAsType(source, R.id.source_view, "field 'sourceView'", ExpandableCardView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EssayAnalysisPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call fails at the check above.
        this.target = null;

        target.questionTypeView = null;
        target.videoAnalysisView = null;
        target.txyVideoView = null;
        target.myAnswerView = null;
        target.scoreAnalysisView = null;
        target.solutionView = null;
        target.demonstrateView = null;
        target.diagnoseView = null;
        target.thoughtView = null;
        target.processView = null;
        target.sourceView = null;
    }
}
