/*
 * Sets HomeMoreMenuFragment's recyclerView from the recycler_view view under the given root, and
 * unbind sets it back to null.
 */
package com.vallenix.android.module.home.tiku;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class HomeMoreMenuFragment_ViewBinding implements Unbinder {
  private HomeMoreMenuFragment target;

  @UiThread
  public HomeMoreMenuFragment_ViewBinding(HomeMoreMenuFragment target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMoreMenuFragment target = this.target;
    // unbind works only once, because the first call clears target and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
