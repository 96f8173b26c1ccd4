/*
 * Binds the title bar and main container of InterviewExerciseListActivity by id, both as checked
 * types. The activity's onCreate reads both fields to set the title and host the list, so they
 * must be bound by then. unbind nulls both fields and throws if it is called again after the
 * target is cleared.
 */
package com.vallenix.android.module.interview_qa.student.homework;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewExerciseListActivity_ViewBinding implements Unbinder {
  private InterviewExerciseListActivity target;

  @UiThread
  public InterviewExerciseListActivity_ViewBinding(InterviewExerciseListActivity target,
      View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, AppResIds.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mainContainer = ViewFinder.find(source, AppResIds.id.main_container, "field 'mainContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewExerciseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mainContainer = null;
  }
}
