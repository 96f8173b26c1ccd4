/*
 * Binds every view field of the correction fragment by resource id when it is constructed, and
 * unbind clears them all. Each lookup goes through ViewFinder with a resource id, a field
 * description and the expected view class. The class lives in the same package as the fragment, so
 * it can assign both the protected fields and the package-private ones. unbind first drops its own
 * reference to the fragment, so any later unbind call throws, and then nulls every bound field.
 * From then on the fragment must not touch these views until a new binding is made.
 */
package com.vallenix.android.module.interview_qa.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.R;
import unnamed.ViewFinder;

public class InterviewQACorrectionBaseFragment_ViewBinding implements Unbinder {

    private InterviewQACorrectionBaseFragment target;

    @UiThread
    public InterviewQACorrectionBaseFragment_ViewBinding(InterviewQACorrectionBaseFragment target, View source) {
        // The fragment reference is kept only so unbind can clear its fields; a null value later
        // marks the bindings as released.
        this.target = target;

        // scrollView is handed to the question view in initContent, so it must be bound before
        // initContent runs.
        target.scrollView = ViewFinder.find(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        // Each call passes the id to look up, a description of the field being bound, and the
        // class the found view is expected to be.
        target.questionView = ViewFinder.find(source, R.id.question, "field 'questionView'", UbbView.class);
        target.answerLabelView = ViewFinder.find(source, R.id.answer_label, "field 'answerLabelView'", TextView.class);
        target.videoPlayerView = ViewFinder.find(source, R.id.video, "field 'videoPlayerView'", FbVideoPlayerView.class);
        target.emptyVideoContainer = ViewFinder.find(source, R.id.empty_video_container, "field 'emptyVideoContainer'", LinearLayout.class);
        // correctionContainer, correctionEditContainer and saveCorrectionContainer are bound here
        // but never used by the base fragment; they are protected so subclasses can use them.
        target.correctionContainer = ViewFinder.find(source, R.id.correction_container, "field 'correctionContainer'", ConstraintLayout.class);
        target.correctionEditContainer = ViewFinder.find(source, R.id.correction_edit_container, "field 'correctionEditContainer'", ConstraintLayout.class);
        target.saveCorrectionContainer = ViewFinder.find(source, R.id.save_correction_container, "field 'saveCorrectionContainer'", LinearLayout.class);
        // memberCorrectionContainer is only ever hidden by showTeacherCorrection, in its case with
        // no teacher and no correction.
        target.memberCorrectionContainer = ViewFinder.find(source, R.id.member_correction_container, "field 'memberCorrectionContainer'", LinearLayout.class);
        target.correctionContentContainer = ViewFinder.find(source, R.id.correction_content_container, "field 'correctionContentContainer'", ConstraintLayout.class);
        target.emptyCorrectionContainer = ViewFinder.find(source, R.id.empty_correction_container, "field 'emptyCorrectionContainer'", LinearLayout.class);
        // The teacher views are filled only when showTeacherCorrection receives a non-null
        // teacher.
        target.teacherContainer = ViewFinder.find(source, R.id.teacher_container, "field 'teacherContainer'", ConstraintLayout.class);
        target.teacherAvatarView = ViewFinder.find(source, R.id.teacher_avatar, "field 'teacherAvatarView'", ImageView.class);
        target.teacherName = ViewFinder.find(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.teacherDescView = ViewFinder.find(source, R.id.teacher_desc, "field 'teacherDescView'", TextView.class);
        target.correctTimeView = ViewFinder.find(source, R.id.correct_time, "field 'correctTimeView'", TextView.class);
        // audioContainer is protected, so subclasses can reach the list of audio rows that
        // showTeacherCorrection appends to.
        target.audioContainer = ViewFinder.find(source, R.id.audio_container, "field 'audioContainer'", LinearLayout.class);
        target.correctionCommentView = ViewFinder.find(source, R.id.correction_comment, "field 'correctionCommentView'", TextView.class);
        // The images recycler is given its layout manager, adapter and spacing only when the
        // correction has image comments.
        target.imagesRecycler = ViewFinder.find(source, R.id.images_recycler, "field 'imagesRecycler'", RecyclerView.class);
        // saveBtn is bound last but behaves the same as the others, since the binding order has no
        // effect; the base fragment itself never uses it.
        target.saveBtn = ViewFinder.find(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InterviewQACorrectionBaseFragment target = this.target;
        // A cleared target means the bindings were already released, so a repeated unbind fails
        // fast instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so even if clearing stopped partway, this
        // binding could not be unbound a second time.
        this.target = null;

        // Every field bound in the constructor is reset to null here, so the fragment holds no
        // references to views after unbinding.
        target.scrollView = null;
        target.questionView = null;
        target.answerLabelView = null;
        target.videoPlayerView = null;
        target.emptyVideoContainer = null;
        target.correctionContainer = null;
        target.correctionEditContainer = null;
        target.saveCorrectionContainer = null;
        target.memberCorrectionContainer = null;
        target.correctionContentContainer = null;
        target.emptyCorrectionContainer = null;
        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherName = null;
        target.teacherDescView = null;
        target.correctTimeView = null;
        target.audioContainer = null;
        target.correctionCommentView = null;
        target.imagesRecycler = null;
        target.saveBtn = null;
    }
}
