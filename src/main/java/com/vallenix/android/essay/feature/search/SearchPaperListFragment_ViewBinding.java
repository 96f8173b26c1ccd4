/*
 * Connects the paper list fragment's pull-refresh container and RecyclerView to a view tree, and
 * clears both fields in unbind, which may run only once.
 */
package com.vallenix.android.essay.feature.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.ViewFinder;

public class SearchPaperListFragment_ViewBinding implements Unbinder {
  private SearchPaperListFragment target;

  @UiThread
  public SearchPaperListFragment_ViewBinding(SearchPaperListFragment target, View source) {
    this.target = target;

    // Both lookups use the ids of the shared list layout that the fragment inflates.
    target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPaperListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;
  }
}
