/*
 * Looks up the fragment's pull-to-refresh container and list view by resource id and assigns them
 * to its fields; unbind sets those fields back to null.
 */
package com.vallenix.android.moment.search.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class SearchUsersFragment_ViewBinding implements Unbinder {
  private SearchUsersFragment target;

  @UiThread
  public SearchUsersFragment_ViewBinding(SearchUsersFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = ViewFinder.findView(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.listView = ViewFinder.findView(source, AppResources2.IdRes2.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUsersFragment target = this.target;
    // unbind may run only once, since target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;
  }
}
