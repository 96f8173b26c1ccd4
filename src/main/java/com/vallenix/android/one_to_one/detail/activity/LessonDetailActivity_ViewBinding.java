/*
 * Wires LessonDetailActivity's view fields to views found by id in the source view, attaches its
 * click handlers, and undoes both in unbind. The upload button calls toCreateQuestion, while the
 * "view all" text and the arrow both call toQuestionContent. Each clickable view is kept in its
 * own field so unbind can remove its listener after the activity's fields are cleared.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.detail.view.AudioView;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;
import unnamed.ViewFinder;

public class LessonDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call sees the null and throws.
   */
  private LessonDetailActivity activity;

  private View uploadQuestionClickTarget;

  private View viewAllClickTarget;

  private View arrowClickTarget;

  @UiThread
  public LessonDetailActivity_ViewBinding(final LessonDetailActivity activity, View source) {
    this.activity = activity;

    activity.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.questionContainer = ViewFinder.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", ViewGroup.class);
    activity.noteView = ViewFinder.findRequiredViewAsType(source, R.id.note, "field 'noteView'", TextView.class);
    // Clickable views are fetched as plain View first, then cast to their field type, and then
    // kept as click targets.
    View view;
    view = ViewFinder.findRequiredView(source, R.id.upload_question, "field 'uploadQuestionView' and method 'toCreateQuestion'");
    activity.uploadQuestionView = ViewFinder.castView(view, R.id.upload_question, "field 'uploadQuestionView'", TextView.class);
    uploadQuestionClickTarget = view;
    // DebouncingOnClickListener drops a click that follows another in quick succession, so a
    // double tap starts one route rather than two.
    uploadQuestionClickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toCreateQuestion();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.view_all, "field 'viewAllView' and method 'toQuestionContent'");
    activity.viewAllView = ViewFinder.castView(view, R.id.view_all, "field 'viewAllView'", TextView.class);
    viewAllClickTarget = view;
    viewAllClickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toQuestionContent();
      }
    });
    // The arrow and the "view all" text share one target method, so tapping either opens the same
    // question page.
    view = ViewFinder.findRequiredView(source, R.id.arrow, "field 'arrowView' and method 'toQuestionContent'");
    activity.arrowView = ViewFinder.castView(view, R.id.arrow, "field 'arrowView'", ImageView.class);
    arrowClickTarget = view;
    arrowClickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toQuestionContent();
      }
    });
    activity.questionContent = ViewFinder.findRequiredViewAsType(source, R.id.question_content, "field 'questionContent'", TextView.class);
    activity.audioView = ViewFinder.findRequiredViewAsType(source, R.id.question_audio_view, "field 'audioView'", AudioView.class);
    activity.questionImagesView = ViewFinder.findRequiredViewAsType(source, R.id.question_images_view, "field 'questionImagesView'", RecyclerView.class);
    // The divider field only needs the View type, so no cast is made.
    activity.divider = ViewFinder.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonDetailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated call fails at the null check instead of working on
    // an already cleared activity.
    this.activity = null;

    activity.titleBar = null;
    activity.questionContainer = null;
    activity.noteView = null;
    activity.uploadQuestionView = null;
    activity.viewAllView = null;
    activity.arrowView = null;
    activity.questionContent = null;
    activity.audioView = null;
    activity.questionImagesView = null;
    activity.divider = null;

    // The anonymous listeners hold the activity, so they are removed from the kept views along
    // with the references to those views.
    uploadQuestionClickTarget.setOnClickListener(null);
    uploadQuestionClickTarget = null;
    viewAllClickTarget.setOnClickListener(null);
    viewAllClickTarget = null;
    arrowClickTarget.setOnClickListener(null);
    arrowClickTarget = null;
  }
}
