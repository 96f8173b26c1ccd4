/*
 * Fills GoodsFragment's two view fields by looking up views by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class GoodsFragment_ViewBinding implements Unbinder {
  private GoodsFragment target;

  @UiThread
  public GoodsFragment_ViewBinding(GoodsFragment target, View source) {
    this.target = target;

    // Both lookups are required ones; the quoted text names the field being filled.
    target.refreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'refreshLayout'", PtrFrameLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsFragment target = this.target;
    // A binding releases its target only once; a second unbind throws because the target reference
    // is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
