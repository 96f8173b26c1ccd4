/*
 * Binds the two views of ExerciseDescActivity from its layout by id and clears them again on
 * unbind. descView is looked up as a checked TextView, while startView stays a plain View. unbind
 * may run only once, and a second call throws.
 */
package com.vallenix.android.module.interview_qa.student.exercise_description;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class ExerciseDescActivity_ViewBinding implements Unbinder {
  private ExerciseDescActivity target;

  @UiThread
  public ExerciseDescActivity_ViewBinding(ExerciseDescActivity target, View source) {
    this.target = target;

    target.descView = ViewFinder.find(source, AppResIds.id.exercise_desc, "field 'descView'", TextView.class);
    target.startView = ViewFinder.findView(source, AppResIds.id.exercise_start, "field 'startView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseDescActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descView = null;
    target.startView = null;
  }
}
