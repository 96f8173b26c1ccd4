/*
 * Connects each view field of ExerciseActivity to the view in the given source with the matching
 * resource id, checking the class where a specific type is needed, and clears those fields again
 * on unbind. Each lookup also passes a description naming its field.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoView;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class ExerciseActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are set; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private ExerciseActivity target;

    @UiThread
    public ExerciseActivity_ViewBinding(ExerciseActivity target, View source) {
        // Sets all twelve view fields, so source must already hold the activity's layout.
        this.target = target;

        target.bgVideoView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.bg_video, "field 'bgVideoView'", FbVideoView.class);
        target.backView = ViewFinder.findRequiredView(source, AppResIds.id.back, "field 'backView'");
        target.nextQuestionView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.next_question, "field 'nextQuestionView'", TextView.class);
        target.questionIndexView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.question_index, "field 'questionIndexView'", TextView.class);
        target.exerciseTimeView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.exercise_time, "field 'exerciseTimeView'", TextView.class);
        target.questionStatusView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.question_status, "field 'questionStatusView'", TextView.class);
        target.surfaceView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.student_video, "field 'surfaceView'", SurfaceView.class);
        target.floatBg = ViewFinder.findRequiredView(source, AppResIds.id.question_float_bg, "field 'floatBg'");
        target.openQuestionView = ViewFinder.findRequiredView(source, AppResIds.id.open_question_detail, "field 'openQuestionView'");
        target.descFloatArea = ViewFinder.findRequiredView(source, AppResIds.id.question_float_area, "field 'descFloatArea'");
        target.questionDescView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.question_float_desc, "field 'questionDescView'", UbbView.class);
        target.bigImageView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.big_image, "field 'bigImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears the target reference before the fields, so a second call throws
        // IllegalStateException instead of touching the activity again.
        ExerciseActivity target = this.target;
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.bgVideoView = null;
        target.backView = null;
        target.nextQuestionView = null;
        target.questionIndexView = null;
        target.exerciseTimeView = null;
        target.questionStatusView = null;
        target.surfaceView = null;
        target.floatBg = null;
        target.openQuestionView = null;
        target.descFloatArea = null;
        target.questionDescView = null;
        target.bigImageView = null;

    }
}
