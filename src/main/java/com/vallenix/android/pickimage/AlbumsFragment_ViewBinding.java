/*
 * Assigns the fragment's empty view and list from its root view, and clears both fields again on
 * unbind.
 */
package com.vallenix.android.pickimage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.PickImageR;
import unnamed.ViewFinder;

public class AlbumsFragment_ViewBinding implements Unbinder {
  private AlbumsFragment target;

  @UiThread
  public AlbumsFragment_ViewBinding(AlbumsFragment target, View source) {
    this.target = target;

    target.emptyView = ViewFinder.findRequiredView(source, PickImageR.id.empty_view, "field 'emptyView'");
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, PickImageR.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumsFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
