/*
 * Assigns the base picker's titleBar and contentContainer from views found by id in the given
 * source view, and unbind clears both once. A second unbind throws, because the target reference
 * is nulled on the first call.
 */
package com.vallenix.android.module.course.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class QuizSelectBaseActivity_ViewBinding implements Unbinder {
  private QuizSelectBaseActivity target;

  @UiThread
  public QuizSelectBaseActivity_ViewBinding(QuizSelectBaseActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredView(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findRequiredView(source, R.id.quiz_select_content, "field 'contentContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizSelectBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.contentContainer = null;
  }
}
