/*
 * Fills EditActivity's view fields from views found by id in the given source view, and clears
 * those fields again on unbind.
 */
package com.vallenix.android.studyplan.edit;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    // Each lookup passes the field's description and expected class along with the layout id, so
    // one binding covers all six views.
    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.planRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.plan_area, "field 'planRecyclerView'", RecyclerView.class);
    target.taskTemplate = ViewFinder.findRequiredViewAsType(source, R.id.edit_task_template, "field 'taskTemplate'", ImageView.class);
    target.skin = ViewFinder.findRequiredViewAsType(source, R.id.edit_skin, "field 'skin'", ImageView.class);
    target.taskTemplateRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.plan_edit_task_template, "field 'taskTemplateRecyclerView'", RecyclerView.class);
    target.skinRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.plan_edit_skin, "field 'skinRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the activity's references to its views.
    target.titleBar = null;
    target.planRecyclerView = null;
    target.taskTemplate = null;
    target.skin = null;
    target.taskTemplateRecyclerView = null;
    target.skinRecyclerView = null;
  }
}
