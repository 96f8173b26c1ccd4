/*
 * Wires a PlanAddapter.TaskViewHolder to the five views in its row layout and later clears them.
 * The constructor looks up each view by id under the source view and stores it in the matching
 * holder field. unbind drops the stored holder first, so a second call throws instead of running
 * again.
 */
package com.vallenix.android.studyplan.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PlanAddapter$TaskViewHolder_ViewBinding implements Unbinder {
  private PlanAddapter.TaskViewHolder target;

  @UiThread
  public PlanAddapter$TaskViewHolder_ViewBinding(PlanAddapter.TaskViewHolder target, View source) {
    this.target = target;

    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.task_item_title, "field 'titleView'", TextView.class);
    target.descView = ViewFinder.findRequiredViewAsType(source, R.id.task_item_desc, "field 'descView'", TextView.class);
    target.taskItemEdit = ViewFinder.findRequiredViewAsType(source, R.id.task_item_edit, "field 'taskItemEdit'", ImageView.class);
    target.taskItemDelete = ViewFinder.findRequiredViewAsType(source, R.id.task_item_delete, "field 'taskItemDelete'", ImageView.class);
    target.iconView = ViewFinder.findRequiredViewAsType(source, R.id.task_item_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanAddapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that, once unbind returns, this binder keeps no reference to
    // the holder.
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.taskItemEdit = null;
    target.taskItemDelete = null;
    target.iconView = null;
  }
}
