/*
 * Binds the five views specific to this fragment after the base binding has bound the shared ones.
 * Each view is found by id and cast to its field's type. unbind clears these fields before the
 * base fields are released.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment_ViewBinding;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;
import unnamed.R;

public class InterviewQAStudentCorrectionFragment_ViewBinding extends InterviewQACorrectionBaseFragment_ViewBinding {
    private InterviewQAStudentCorrectionFragment target;

    @UiThread
    public InterviewQAStudentCorrectionFragment_ViewBinding(InterviewQAStudentCorrectionFragment target,
                                                            View source) {
        super(target, source);
        this.target = target;
        // Each lookup is a required view: the layout must contain the id with the stated type, and
        // the quoted field name is used in the error if it does not.
        target.remarkCountView = Utils.findRequiredViewAsType(source, R.id.remark_count, "field 'remarkCountView'", TextView.class);
        target.remarkActionBtn = Utils.findRequiredViewAsType(source, R.id.remark_action_btn, "field 'remarkActionBtn'", TextView.class);
        target.exerciseStatusBar = Utils.findRequiredViewAsType(source, R.id.exercise_status_bar, "field 'exerciseStatusBar'", ViewGroup.class);
        target.exerciseStatusIcon = Utils.findRequiredViewAsType(source, R.id.exercise_status_icon, "field 'exerciseStatusIcon'", SVGAImageView.class);
        target.exerciseStatusText = Utils.findRequiredViewAsType(source, R.id.exercise_status_text, "field 'exerciseStatusText'", TextView.class);
    }

    @Override
    public void unbind() {
        InterviewQAStudentCorrectionFragment target = this.target;
        // Clearing target on the first call makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.remarkCountView = null;
        target.remarkActionBtn = null;
        target.exerciseStatusBar = null;
        target.exerciseStatusIcon = null;
        target.exerciseStatusText = null;

        // The base unbind runs last, after this class has released its own fields.
        super.unbind();
    }
}
