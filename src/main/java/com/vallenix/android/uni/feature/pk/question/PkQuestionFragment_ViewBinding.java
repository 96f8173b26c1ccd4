/*
 * Binds the fragment's question panel, option container and next button by id from the inflated
 * layout into its package-visible fields. Each view is required and looked up through ViewFinder.
 * unbind nulls the three fields and can run only once; a second call throws IllegalStateException.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.ViewFinder;

public class PkQuestionFragment_ViewBinding implements Unbinder {
  private PkQuestionFragment target;

  @UiThread
  public PkQuestionFragment_ViewBinding(PkQuestionFragment target, View source) {
    this.target = target;

    target.questionPanel = ViewFinder.findRequiredViewAsType(source, R.id.question_panel, "field 'questionPanel'", QuestionPanel.class);
    target.optionContainer = ViewFinder.findRequiredViewAsType(source, R.id.option_container, "field 'optionContainer'", ViewGroup.class);
    target.nextQuestionView = ViewFinder.findRequiredView(source, R.id.next_question_btn, "field 'nextQuestionView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PkQuestionFragment target = this.target;
    // Clearing target makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionPanel = null;
    target.optionContainer = null;
    target.nextQuestionView = null;
  }
}
