/*
 * Connects AnswerQuestionPage's annotated fields to views found by id in the source view, and
 * sends taps on the reject icon and the reject text to the page's rejectQuestion. Each ViewFinder
 * lookup gets a description naming the field or method being bound. unbind undoes this work once,
 * clearing the page's fields and the listeners this class set, so the page no longer refers to
 * those views.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources2.IdRes2;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class AnswerQuestionPage_ViewBinding implements Unbinder {
  private AnswerQuestionPage target;

  /**
   * Both reject views are kept so that unbind can remove the click listeners set on them here.
   */
  private View viewRejectQuestionIcon;

  private View viewRejectQuestionText;

  @UiThread
  public AnswerQuestionPage_ViewBinding(final AnswerQuestionPage target, View source) {
    this.target = target;

    View view;
    target.questionTitleView = ViewFinder.find(source, IdRes2.question_title_view, "field 'questionTitleView'", TextView.class);
    target.questionContentTextView = ViewFinder.find(source, IdRes2.question_content_text_view, "field 'questionContentTextView'", TextView.class);
    target.questionContentImagesView = ViewFinder.find(source, IdRes2.question_content_images_view, "field 'questionContentImagesView'", RecyclerView.class);
    target.userName = ViewFinder.find(source, IdRes2.user_name, "field 'userName'", TextView.class);
    view = ViewFinder.find(source, IdRes2.reject_question_icon, "method 'rejectQuestion'");
    viewRejectQuestionIcon = view;
    // Clicks arrive through doClick; the icon and text listeners call the same page method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rejectQuestion();
      }
    });
    view = ViewFinder.find(source, IdRes2.reject_question_text, "method 'rejectQuestion'");
    viewRejectQuestionText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rejectQuestion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerQuestionPage target = this.target;
    // A second call throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTitleView = null;
    target.questionContentTextView = null;
    target.questionContentImagesView = null;
    target.userName = null;

    // Only the two listeners attached in the constructor are removed.
    viewRejectQuestionIcon.setOnClickListener(null);
    viewRejectQuestionIcon = null;
    viewRejectQuestionText.setOnClickListener(null);
    viewRejectQuestionText = null;
  }
}
