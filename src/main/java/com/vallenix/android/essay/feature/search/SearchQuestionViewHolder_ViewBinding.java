/*
 * Binds the three views of a SearchQuestionViewHolder from its item view and releases them again:
 * the constructor looks each one up by id and expected type and stores it in the holder's fields,
 * and unbind nulls those fields.
 */
package com.vallenix.android.essay.feature.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ubb.UbbView;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class SearchQuestionViewHolder_ViewBinding implements Unbinder {
  private SearchQuestionViewHolder target;

  @UiThread
  public SearchQuestionViewHolder_ViewBinding(SearchQuestionViewHolder target, View source) {
    this.target = target;
    target.materialTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_title_view, "field 'materialTitleView'", UbbView.class);
    target.questionTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.question_title_view, "field 'questionTitleView'", UbbView.class);
    target.sourceView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.source_view, "field 'sourceView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SearchQuestionViewHolder target = this.target;
    // A second unbind call finds the target already null and throws, so each binding can be
    // cleared only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference to the holder is dropped before its fields are cleared, so this binding no
    // longer keeps the holder reachable.
    this.target = null;
    target.materialTitleView = null;
    target.questionTitleView = null;
    target.sourceView = null;
  }
}
