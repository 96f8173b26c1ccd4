/*
 * Binder that fills UserPostsFragment's two view fields from the given root view and nulls them
 * again on unbind.
 */
package com.vallenix.android.moment.post.homepage.post;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class UserPostsFragment_ViewBinding implements Unbinder {
  private UserPostsFragment target;

  @UiThread
  public UserPostsFragment_ViewBinding(UserPostsFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = ViewFinder.find(source, AppResources2.IdRes.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = ViewFinder.find(source, AppResources2.IdRes.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPostsFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields stay null until the fragment is bound again.
    target.ptrFrameLayout = null;
    target.recyclerView = null;
  }
}
