/*
 * Looks up GoodsSetFragment's single list view by id when constructed and sets it back to null on
 * unbind.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class GoodsSetFragment_ViewBinding implements Unbinder {
  private GoodsSetFragment target;

  @UiThread
  public GoodsSetFragment_ViewBinding(GoodsSetFragment target, View source) {
    this.target = target;

    // A required lookup; the quoted text names the field being filled.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsSetFragment target = this.target;
    // A binding releases its target once; calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
