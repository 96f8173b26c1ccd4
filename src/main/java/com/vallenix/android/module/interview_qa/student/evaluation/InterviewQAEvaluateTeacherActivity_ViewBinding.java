/*
 * Connects the evaluate-teacher activity's view fields to the views in its layout and disconnects
 * them later. The constructor fetches five views by id from source, each as its field's type, and
 * stores them on the target. unbind may run only once: it drops the reference to the activity and
 * nulls every bound field.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewQAEvaluateTeacherActivity_ViewBinding implements Unbinder {
    private InterviewQAEvaluateTeacherActivity target;

    @UiThread
    public InterviewQAEvaluateTeacherActivity_ViewBinding(InterviewQAEvaluateTeacherActivity target,
            View source) {
        this.target = target;

        target.scoreBar = ViewFinder.findRequiredViewAsType(source, AppResIds.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.inputContainer = ViewFinder.findRequiredViewAsType(source, AppResIds.id.input_container, "field 'inputContainer'", LinearLayout.class);
        target.evaluateScoreView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.evaluate_score, "field 'evaluateScoreView'", TextView.class);
        target.inputView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.input, "field 'inputView'", EditText.class);
        target.submitBtn = ViewFinder.findRequiredViewAsType(source, AppResIds.id.submit_btn, "field 'submitBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewQAEvaluateTeacherActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each field so the activity no longer holds the views from this layout.
        target.scoreBar = null;
        target.inputContainer = null;
        target.evaluateScoreView = null;
        target.inputView = null;
        target.submitBtn = null;
    }
}
