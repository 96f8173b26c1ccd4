/*
 * Assigns EvaluateActivity's four view fields from views found by id in the source view, and
 * unbind sets them back to null. After unbind, the activity object is dropped too, so the binding
 * holds no reference to the screen.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.R;
import unnamed.ViewFinder;

public class EvaluateActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; it is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private EvaluateActivity activity;

  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity activity, View source) {
    this.activity = activity;

    activity.scoreBar = ViewFinder.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
    activity.scoreView = ViewFinder.findRequiredViewAsType(source, R.id.score_value, "field 'scoreView'", TextView.class);
    activity.scoreInputView = ViewFinder.findRequiredViewAsType(source, R.id.score_input, "field 'scoreInputView'", EditText.class);
    activity.submitView = ViewFinder.findRequiredViewAsType(source, R.id.submit_view, "field 'submitView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the activity to a local and clears the field before nulling the views, so a second
    // call throws instead of clearing again.
    EvaluateActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.scoreBar = null;
    activity.scoreView = null;
    activity.scoreInputView = null;
    activity.submitView = null;
  }
}
