/*
 * Assigns the activity's titleBar and listView from views found by id in the given source view,
 * and unbind clears both fields once. Calling unbind a second time throws, because the target
 * reference is nulled on the first call.
 */
package com.vallenix.android.module.course.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.SingleChoiceListView;

import unnamed.R;
import unnamed.ViewFinder;

public class CourseSetSelectActivity_ViewBinding implements Unbinder {
  private CourseSetSelectActivity target;

  @UiThread
  public CourseSetSelectActivity_ViewBinding(CourseSetSelectActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredView(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.listView = ViewFinder.findRequiredView(source, R.id.list_view, "field 'listView'", SingleChoiceListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSetSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
  }
}
