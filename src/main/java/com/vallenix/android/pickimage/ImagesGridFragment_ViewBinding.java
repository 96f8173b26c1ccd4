/*
 * Assigns the fragment's list view from its root view and clears the field on unbind.
 */
package com.vallenix.android.pickimage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.PickImageR;
import unnamed.ViewFinder;

public class ImagesGridFragment_ViewBinding implements Unbinder {
  private ImagesGridFragment target;

  @UiThread
  public ImagesGridFragment_ViewBinding(ImagesGridFragment target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, PickImageR.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesGridFragment target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
