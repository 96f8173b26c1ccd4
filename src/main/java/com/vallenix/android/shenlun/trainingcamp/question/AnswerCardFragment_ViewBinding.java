package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

/**
 * Finds the answer card's views by id and stores them in the fragment's fields. Every lookup is
 * required, so a missing view fails here.
 */
public class AnswerCardFragment_ViewBinding implements Unbinder {
  private AnswerCardFragment target;

  @UiThread
  public AnswerCardFragment_ViewBinding(AnswerCardFragment target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredView(source, AppResources6.id.answer_card_title_bar,
        "field 'titleBar'");
    target.timerBar = ViewFinder.findRequiredView(source, AppResources6.id.answer_card_title_bar_timer,
        "field 'timerBar'");
    target.timerView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.question_bar_time_text,
        "field 'timerView'", TextView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources6.id.answer_card_recycler,
        "field 'recyclerView'", RecyclerView.class);
    target.submitView = ViewFinder.findRequiredView(source, AppResources6.id.answer_card_submit,
        "field 'submitView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerCardFragment target = this.target;
    // unbind may run only once. A second call throws instead of clearing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so any later call hits the check above. Nulling the
    // fields leaves the fragment holding no views.
    this.target = null;

    target.titleBar = null;
    target.timerBar = null;
    target.timerView = null;
    target.recyclerView = null;
    target.submitView = null;
  }
}
