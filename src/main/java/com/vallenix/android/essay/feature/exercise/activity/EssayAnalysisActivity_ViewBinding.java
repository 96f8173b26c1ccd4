/*
 * Binds EssayAnalysisActivity's views on top of the base binding: first the material page through
 * super, then the tab views, more button, question page and a debounced back button that calls
 * back(). unbind clears this class's fields and listener, then lets the base clear the material
 * page.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisQuestionPage;

import unnamed.AppResources3;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class EssayAnalysisActivity_ViewBinding extends EssayBasePaperActivity_ViewBinding {
  private EssayAnalysisActivity target;

  private View backView;

  @UiThread
  public EssayAnalysisActivity_ViewBinding(final EssayAnalysisActivity target, View source) {
    // The base binding runs first, so essayMaterialPage is set before this class binds its own
    // views.
    super(target, source);

    this.target = target;

    target.moreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.more_view, "field 'moreView'", ImageView.class);
    target.materialView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_view, "field 'materialView'", TextView.class);
    target.questionView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.question_view, "field 'questionView'", TextView.class);
    target.essayQuestionPage = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_question_page, "field 'essayQuestionPage'", EssayAnalysisQuestionPage.class);
    View view;
    view = ViewFinder.findRequiredView(source, AppResources3.id.back_view, "method 'back'");
    backView = view;
    // The debouncing listener ignores rapid repeated taps on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    EssayAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreView = null;
    target.materialView = null;
    target.questionView = null;
    target.essayQuestionPage = null;

    // Removing the listener stops the retained back view from calling into the activity.
    backView.setOnClickListener(null);
    backView = null;

    // The base unbind runs last and clears essayMaterialPage.
    super.unbind();
  }
}
