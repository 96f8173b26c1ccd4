/*
 * Connects QuestionEvaluateActivity to its layout by looking up its seven views by id and storing
 * them in the activity's fields. It attaches no click handlers. unbind clears the fields once and
 * throws on a second call.
 */
package com.vallenix.android.moment.question.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class QuestionEvaluateActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; checked so that a repeated unbind is rejected.
   */
  private QuestionEvaluateActivity target;

  @UiThread
  public QuestionEvaluateActivity_ViewBinding(QuestionEvaluateActivity target, View source) {
    this.target = target;

    // Field and id names do not always match: scoreView is bound to score_value and scoreInputView
    // to score_input.
    target.avatar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.avatar, "field 'avatar'", ImageView.class);
    target.name = ViewFinder.findRequiredViewAsType(source, AppResources2.id.name, "field 'name'", TextView.class);
    target.time = ViewFinder.findRequiredViewAsType(source, AppResources2.id.time, "field 'time'", TextView.class);
    target.scoreBar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.score_value, "field 'scoreView'", TextView.class);
    target.scoreInputView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.score_input, "field 'scoreInputView'", EditText.class);
    target.submitView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.submit_view, "field 'submitView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionEvaluateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fields used by updateScore and requestEvaluate are null.
    target.avatar = null;
    target.name = null;
    target.time = null;
    target.scoreBar = null;
    target.scoreView = null;
    target.scoreInputView = null;
    target.submitView = null;
  }
}
