/*
 * Binds the list view of PapersFragment and clears it again on unbind.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class PapersFragment_ViewBinding implements Unbinder {
  private PapersFragment target;

  @UiThread
  public PapersFragment_ViewBinding(PapersFragment target, View source) {
    this.target = target;

    // Fails if the layout has no list_view view of type RecyclerView.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PapersFragment target = this.target;
    // unbind may run only once; a second call throws because target was cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
  }
}
