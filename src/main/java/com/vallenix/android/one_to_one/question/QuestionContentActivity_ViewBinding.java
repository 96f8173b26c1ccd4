/*
 * Connects three views of a question-content screen to fields of QuestionContentActivity and
 * clears them again. The constructor looks each view up by id in the source view and requires the
 * stated type. unbind nulls the same three fields and can run only once per binding: a second call
 * finds no target and throws.
 */
package com.vallenix.android.one_to_one.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestionContentActivity_ViewBinding implements Unbinder {
  private QuestionContentActivity target;

  @UiThread
  public QuestionContentActivity_ViewBinding(QuestionContentActivity target, View source) {
    this.target = target;

    target.questionContentView =
        ViewFinder.findRequiredViewAsType(source, R.id.question_content, "field 'questionContentView'", TextView.class);
    target.audioContainer =
        ViewFinder.findRequiredViewAsType(source, R.id.audio_container, "field 'audioContainer'", ViewGroup.class);
    target.questionImagesView =
        ViewFinder.findRequiredViewAsType(source, R.id.question_images_view, "field 'questionImagesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionContentActivity target = this.target;
    // Clearing target first makes a repeated unbind fail loudly instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionContentView = null;
    target.audioContainer = null;
    target.questionImagesView = null;
  }
}
