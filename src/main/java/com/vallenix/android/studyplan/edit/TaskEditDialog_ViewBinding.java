/*
 * Connects a TaskEditDialog's title and description fields and its negative and positive buttons
 * to views found by id under the source view, and clears them on unbind. The dialog binds against
 * its inflated content view in onCreate before it touches these fields. The stored target is
 * nulled first, so unbinding twice throws IllegalStateException.
 */
package com.vallenix.android.studyplan.edit;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.R;
import unnamed.ViewFinder;

public class TaskEditDialog_ViewBinding implements Unbinder {
  private TaskEditDialog target;

  @UiThread
  public TaskEditDialog_ViewBinding(TaskEditDialog target, View source) {
    this.target = target;

    target.taskEditTitle = ViewFinder.findRequiredViewAsType(source, R.id.task_edit_title, "field 'taskEditTitle'", EditText.class);
    target.taskEditDescription = ViewFinder.findRequiredViewAsType(source, R.id.task_edit_description, "field 'taskEditDescription'", EditText.class);
    // Both buttons are looked up as RoundCornerButton, the declared type of the dialog's fields.
    target.dialogNegativeBtn = ViewFinder.findRequiredViewAsType(source, R.id.dialog_negative_btn, "field 'dialogNegativeBtn'", RoundCornerButton.class);
    target.dialogPositiveBtn = ViewFinder.findRequiredViewAsType(source, R.id.dialog_positive_btn, "field 'dialogPositiveBtn'", RoundCornerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskEditTitle = null;
    target.taskEditDescription = null;
    target.dialogNegativeBtn = null;
    target.dialogPositiveBtn = null;
  }
}
