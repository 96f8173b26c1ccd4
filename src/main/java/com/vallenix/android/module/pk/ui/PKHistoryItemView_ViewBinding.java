/*
 * Binds the five views of PKHistoryItemView's row layout into its fields by id and clears them
 * again on unbind. The binding holds its target only until the first unbind.
 */
package com.vallenix.android.module.pk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PKHistoryItemView_ViewBinding implements Unbinder {
  private PKHistoryItemView target;

  @UiThread
  public PKHistoryItemView_ViewBinding(PKHistoryItemView target, View source) {
    this.target = target;

    target.pkNameView = ViewFinder.findRequiredView(source, R.id.pk_name, "field 'pkNameView'", TextView.class);
    target.pkRankView = ViewFinder.findRequiredView(source, R.id.pk_rank, "field 'pkRankView'", TextView.class);
    target.pkResultGeneratingView = ViewFinder.findRequiredView(source, R.id.pk_result_generating, "field 'pkResultGeneratingView'", TextView.class);
    target.pkResultView = ViewFinder.findRequiredView(source, R.id.pk_result, "field 'pkResultView'", ImageView.class);
    target.pkTimeView = ViewFinder.findRequiredView(source, R.id.pk_time, "field 'pkTimeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKHistoryItemView target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // From here on, bindHistoryInfo would fail on the null fields until a new binding is made.
    target.pkNameView = null;
    target.pkRankView = null;
    target.pkResultGeneratingView = null;
    target.pkResultView = null;
    target.pkTimeView = null;
  }
}
