/*
 * Fills PaperViewHolder's title, finishCount and finishStatus fields from the views with ids
 * title, finish_count and finish_status, each typed as TextView. unbind sets all three back to
 * null and may run only once.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PaperViewHolder_ViewBinding implements Unbinder {
  private PaperViewHolder target;

  @UiThread
  public PaperViewHolder_ViewBinding(PaperViewHolder target, View source) {
    this.target = target;

    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.finishCount = ViewFinder.findRequiredViewAsType(source, R.id.finish_count, "field 'finishCount'", TextView.class);
    target.finishStatus = ViewFinder.findRequiredViewAsType(source, R.id.finish_status, "field 'finishStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperViewHolder target = this.target;
    // A second unbind throws; target is cleared before the fields, so the binding drops its
    // reference to the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.finishCount = null;
    target.finishStatus = null;
  }
}
