/*
 * Binds the three views the teacher list activity's annotated fields need: the constructor looks
 * each one up by id in the source view and casts it, failing if it is missing, and unbind sets the
 * fields back to null.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class InterviewQATeacherListActivity_ViewBinding implements Unbinder {
  private InterviewQATeacherListActivity target;

  @UiThread
  public InterviewQATeacherListActivity_ViewBinding(InterviewQATeacherListActivity target,
      View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResIds.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findRequiredViewAsType(source, AppResIds.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResIds.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewQATeacherListActivity target = this.target;
    // Clearing target before the fields means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.contentContainer = null;
    target.recyclerView = null;
  }
}
