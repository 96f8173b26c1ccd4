/*
 * Connects HistoryPapersFragment's recyclerView field to the view with id list_view, typed as
 * RecyclerView, and sets the field back to null on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class HistoryPapersFragment_ViewBinding implements Unbinder {
  private HistoryPapersFragment target;

  @UiThread
  public HistoryPapersFragment_ViewBinding(HistoryPapersFragment target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryPapersFragment target = this.target;
    // A second unbind throws; target is cleared first, so the binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
