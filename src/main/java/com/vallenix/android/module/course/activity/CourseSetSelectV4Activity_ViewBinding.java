/*
 * Assigns the V4 activity's title bar, main container, subject name view and RecyclerView from
 * views found by id in the given source view. unbind clears all four fields and drops the target,
 * so a second unbind throws instead of clearing again. The description string passed with each
 * lookup names the field it fills.
 */
package com.vallenix.android.module.course.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class CourseSetSelectV4Activity_ViewBinding implements Unbinder {
  private CourseSetSelectV4Activity target;

  @UiThread
  public CourseSetSelectV4Activity_ViewBinding(CourseSetSelectV4Activity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredView(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mainContainer = ViewFinder.findRequiredView(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.subjectNameView = ViewFinder.findRequiredView(source, R.id.subject_name, "field 'subjectNameView'", TextView.class);
    target.listView = ViewFinder.findRequiredView(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSetSelectV4Activity target = this.target;
    // The target is nulled before the fields are cleared, which is what lets a repeated call be
    // detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mainContainer = null;
    target.subjectNameView = null;
    target.listView = null;
  }
}
