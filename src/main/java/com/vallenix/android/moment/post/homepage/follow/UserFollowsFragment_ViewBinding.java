/*
 * Connects the fragment's three view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor must run after inflation and before the fields are
 * used.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class UserFollowsFragment_ViewBinding implements Unbinder {
  private UserFollowsFragment target;

  @UiThread
  public UserFollowsFragment_ViewBinding(UserFollowsFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = ViewFinder.find(source, AppResources2.IdRes2.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = ViewFinder.find(source, AppResources2.IdRes2.list_view, "field 'recyclerView'", RecyclerView.class);
    target.switcher = ViewFinder.find(source, AppResources2.IdRes2.switcher, "field 'switcher'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFollowsFragment target = this.target;
    // A second unbind finds the target already null and throws, so clearing happens exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;
    target.switcher = null;
  }
}
