/*
 * Fills the activity's container and title bar fields from its layout and clears them on unbind.
 * The lookups must run before onCreate reads titleBar and mainContainer. A second unbind throws an
 * IllegalStateException, because target is already null by then.
 */
package com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewQAExerciseToCorrectActivity_ViewBinding implements Unbinder {
  private InterviewQAExerciseToCorrectActivity target;

  @UiThread
  public InterviewQAExerciseToCorrectActivity_ViewBinding(InterviewQAExerciseToCorrectActivity target,
      View source) {
    this.target = target;

    // Both views are found in the source view passed in and stored as the field types the activity
    // uses.
    target.mainContainer = ViewFinder.findRequiredViewAsType(source, AppResIds.id.main_container, "field 'mainContainer'", LinearLayout.class);
    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResIds.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewQAExerciseToCorrectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.titleBar = null;
  }
}
