/*
 * Binds the teacher correction screen's views onto the fragment's fields, on top of whatever the
 * base binding sets up, and releases them again. The constructor lets the base class bind first,
 * then looks up each of seven views by id in the source view and stores each as its expected
 * widget type. unbind reverses this order: it clears this class's fields first and then hands the
 * rest to the base class.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_qa.base.InterviewQACorrectionBaseFragment_ViewBinding;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewQATeacherCorrectionFragment_ViewBinding extends InterviewQACorrectionBaseFragment_ViewBinding {
  /**
   * Keeps the fragment so unbind can reach its fields; it is set to null on unbind, which marks
   * this binding as spent.
   */
  private InterviewQATeacherCorrectionFragment target;

  @UiThread
  public InterviewQATeacherCorrectionFragment_ViewBinding(InterviewQATeacherCorrectionFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup passes a description of the target field along with the id and class, so any
    // error the lookup reports can name the field involved.
    target.videoStatusView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.video_status, "field 'videoStatusView'", TextView.class);
    target.correctionAudioContainer = ViewFinder.findRequiredViewAsType(source, AppResIds.id.correction_audio_container, "field 'correctionAudioContainer'", LinearLayout.class);
    target.addAudioBtn = ViewFinder.findRequiredViewAsType(source, AppResIds.id.add_audio, "field 'addAudioBtn'", LinearLayout.class);
    target.commentView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.comment, "field 'commentView'", EditText.class);
    target.imageRecycler = ViewFinder.findRequiredViewAsType(source, AppResIds.id.image_recycler, "field 'imageRecycler'", RecyclerView.class);
    target.scoreEditView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.score_edit, "field 'scoreEditView'", EditText.class);
    target.homeworkScoreContainer = ViewFinder.findRequiredViewAsType(source, AppResIds.id.homework_score_container, "field 'homeworkScoreContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    InterviewQATeacherCorrectionFragment target = this.target;
    // A second unbind on the same binding throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoStatusView = null;
    target.correctionAudioContainer = null;
    target.addAudioBtn = null;
    target.commentView = null;
    target.imageRecycler = null;
    target.scoreEditView = null;
    target.homeworkScoreContainer = null;

    // The base cleanup runs last, the reverse of the constructor, where the base class binds
    // first.
    super.unbind();
  }
}
