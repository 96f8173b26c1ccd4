/*
 * Binds the views of TimeTaskActivity's layout to its fields and clears them again. The
 * constructor looks up seven views by id in the source view: the title bar, clock text, status
 * area with its icon and label, end area and custom-time area. It casts the typed ones to
 * TitleBar, TextView or ImageView, and unbind nulls the same seven fields.
 */
package com.vallenix.android.studyplan.timetask;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class TimeTaskActivity_ViewBinding implements Unbinder {
  private TimeTaskActivity target;

  @UiThread
  public TimeTaskActivity_ViewBinding(TimeTaskActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.taskStatusArea = ViewFinder.findRequiredView(source, R.id.task_status_area, "field 'taskStatusArea'");
    target.taskStatusBtn = ViewFinder.findRequiredViewAsType(source, R.id.task_status_btn, "field 'taskStatusBtn'", ImageView.class);
    target.taskStatusBtnTip = ViewFinder.findRequiredViewAsType(source, R.id.task_status_btn_tip, "field 'taskStatusBtnTip'", TextView.class);
    target.taskEndArea = ViewFinder.findRequiredView(source, R.id.task_end_area, "field 'taskEndArea'");
    target.customTime = ViewFinder.findRequiredView(source, R.id.custom_time_area, "field 'customTime'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeTaskActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw rather than run twice;
    // afterwards the activity holds no references to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.time = null;
    target.taskStatusArea = null;
    target.taskStatusBtn = null;
    target.taskStatusBtnTip = null;
    target.taskEndArea = null;
    target.customTime = null;
  }
}
