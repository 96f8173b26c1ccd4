/*
 * Binder that fills UserPostsViewHolder's day, month, actions and view count fields from the row
 * view, and nulls them again in unbind.
 */
package com.vallenix.android.moment.post.homepage.post;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class UserPostsViewHolder_ViewBinding implements Unbinder {
  private UserPostsViewHolder target;

  @UiThread
  public UserPostsViewHolder_ViewBinding(UserPostsViewHolder target, View source) {
    this.target = target;

    target.dayOfMonth = ViewFinder.find(source, AppResources2.IdRes.day_of_month, "field 'dayOfMonth'", TextView.class);
    target.month = ViewFinder.find(source, AppResources2.IdRes.month, "field 'month'", TextView.class);
    // The actions field is a plain View, so it is looked up without a type argument.
    target.actions = ViewFinder.findView(source, AppResources2.IdRes.actions, "field 'actions'");
    target.viewCount = ViewFinder.find(source, AppResources2.IdRes.view_count, "field 'viewCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPostsViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field so the holder no longer refers to the row's views.
    target.dayOfMonth = null;
    target.month = null;
    target.actions = null;
    target.viewCount = null;
  }
}
