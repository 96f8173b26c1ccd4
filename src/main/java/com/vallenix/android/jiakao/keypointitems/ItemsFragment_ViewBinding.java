/*
 * Binds ItemsFragment's recycler view and pull-to-refresh container from the given root view and
 * clears them again. Each lookup requires the view to exist and to be of the field's type. unbind
 * nulls both fields and the target, so calling it twice throws IllegalStateException.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class ItemsFragment_ViewBinding implements Unbinder {
  private ItemsFragment target;

  @UiThread
  public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
