/*
 * ButterKnife binding for ChapterPanel: the constructor finds the title TextView and the
 * AnswerCard by ID in source and stores them in the panel's fields, and unbind clears them.
 */
package com.vallenix.android.uni.ui.question;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class ChapterPanel_ViewBinding implements Unbinder {
  private ChapterPanel target;

  @UiThread
  public ChapterPanel_ViewBinding(ChapterPanel target, View source) {
    this.target = target;

    target.chapterTitle = ViewFinder.findRequiredViewAsType(source, 2131299192, "field 'chapterTitle'", TextView.class);
    target.answerCard = ViewFinder.findRequiredViewAsType(source, 2131296388, "field 'answerCard'", AnswerCard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterPanel target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chapterTitle = null;
    target.answerCard = null;
  }
}
