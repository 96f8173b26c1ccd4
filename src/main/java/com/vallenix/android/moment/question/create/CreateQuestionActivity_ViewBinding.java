/*
 * Assigns CreateQuestionActivity's five view fields from views found by id in the source view. It
 * sets no click listeners, because the activity wires its own handlers in initViews. unbind may
 * run only once; a second call throws because target is already null.
 */
package com.vallenix.android.moment.question.create;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.AppResources2.IdRes2;
import unnamed.ViewFinder;

public class CreateQuestionActivity_ViewBinding implements Unbinder {
  private CreateQuestionActivity target;

  @UiThread
  public CreateQuestionActivity_ViewBinding(CreateQuestionActivity target, View source) {
    this.target = target;

    // Each lookup gives ViewFinder the id, a description of the field and the type the view is
    // expected to have.
    target.titleBar = ViewFinder.find(source, IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
    target.titleView = ViewFinder.find(source, IdRes2.title, "field 'titleView'", EditText.class);
    target.titleLimitView = ViewFinder.find(source, IdRes2.title_limit, "field 'titleLimitView'", TextView.class);
    target.contentView = ViewFinder.find(source, IdRes2.content, "field 'contentView'", EditText.class);
    target.imagesView = ViewFinder.find(source, IdRes2.images, "field 'imagesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references to the views after unbinding.
    target.titleBar = null;
    target.titleView = null;
    target.titleLimitView = null;
    target.contentView = null;
    target.imagesView = null;
  }
}
