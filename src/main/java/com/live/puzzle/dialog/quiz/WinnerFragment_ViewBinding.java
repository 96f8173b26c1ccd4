/*
 * Looks up the recycler view in the given source view and stores it on the fragment's field;
 * unbind clears that field again.
 */
package com.live.puzzle.dialog.quiz;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

/**
 * Binds WinnerFragment's winner list.
 */
public class WinnerFragment_ViewBinding implements Unbinder {
  private WinnerFragment target;

  @UiThread
  public WinnerFragment_ViewBinding(WinnerFragment target, View source) {
    this.target = target;
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WinnerFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRecyclerView = null;
  }
}
