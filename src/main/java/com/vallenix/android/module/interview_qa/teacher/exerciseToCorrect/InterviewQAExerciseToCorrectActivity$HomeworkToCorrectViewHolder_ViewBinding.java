/*
 * Connects the five views of one row in the to-correct list to the row holder's fields, and clears
 * them on unbind. The holder's constructor creates this binding through ButterKnife.bind, so each
 * lookup runs once for each inflated row view. Every view is looked up by id in the row's own view
 * and stored as an ImageView or TextView.
 */
package com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewQAExerciseToCorrectActivity$HomeworkToCorrectViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder until unbind; setting it to null there lets a repeated unbind be
   * detected.
   */
  private InterviewQAExerciseToCorrectActivity.HomeworkToCorrectViewHolder target;

  @UiThread
  public InterviewQAExerciseToCorrectActivity$HomeworkToCorrectViewHolder_ViewBinding(
      InterviewQAExerciseToCorrectActivity.HomeworkToCorrectViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the row view passed in, not the whole screen, so every holder gets the
    // widgets of its own row.
    target.avatarView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.avatar, "field 'avatarView'", ImageView.class);
    target.nickNameView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.nickName, "field 'nickNameView'", TextView.class);
    target.homeworkNameView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.homework_name, "field 'homeworkNameView'", TextView.class);
    target.questionNumberView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.question_number, "field 'questionNumberView'", TextView.class);
    target.remainTimeView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.remain_time, "field 'remainTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewQAExerciseToCorrectActivity.HomeworkToCorrectViewHolder target = this.target;
    // Releasing the same binding twice fails here with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.nickNameView = null;
    target.homeworkNameView = null;
    target.questionNumberView = null;
    target.remainTimeView = null;
  }
}
