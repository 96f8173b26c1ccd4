/*
 * Fills the four TextViews of one homework list row from that row's item view by id, and nulls
 * them again on unbind. It is reached through the row holder's ButterKnife.bind call, so each
 * holder gets its own binding when its constructor runs.
 */
package com.vallenix.android.module.interview_qa.student.homework;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewExerciseListActivity$HomeworkItemViewHolder_ViewBinding implements Unbinder {
  private InterviewExerciseListActivity.HomeworkItemViewHolder target;

  @UiThread
  public InterviewExerciseListActivity$HomeworkItemViewHolder_ViewBinding(
      InterviewExerciseListActivity.HomeworkItemViewHolder target, View source) {
    this.target = target;

    target.questionNumberView = ViewFinder.find(source, AppResIds.id.question_number, "field 'questionNumberView'", TextView.class);
    target.titleView = ViewFinder.find(source, AppResIds.id.title, "field 'titleView'", TextView.class);
    target.statusView = ViewFinder.find(source, AppResIds.id.status, "field 'statusView'", TextView.class);
    target.timeView = ViewFinder.find(source, AppResIds.id.time, "field 'timeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewExerciseListActivity.HomeworkItemViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind fail with IllegalStateException
    // instead of nulling the fields of a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionNumberView = null;
    target.titleView = null;
    target.statusView = null;
    target.timeView = null;
  }
}
