/*
 * Binds the order-list fragment's pull-to-refresh container and RecyclerView from its inflated
 * view into the fragment's fields by id, and on unbind sets both fields back to null.
 */
package com.vallenix.android.essay.feature.member.orderlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class EssayOrderListActivity$EssayOrderListFragment_ViewBinding implements Unbinder {
  private EssayOrderListActivity.EssayOrderListFragment target;

  @UiThread
  public EssayOrderListActivity$EssayOrderListFragment_ViewBinding(
      EssayOrderListActivity.EssayOrderListFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayOrderListActivity.EssayOrderListFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;
  }
}
