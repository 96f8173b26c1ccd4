/*
 * Assigns the row's six views, including the avatar, VIP icon, name, count text, follow button and
 * auth list, by looking up each resource id in the inflated item view. unbind sets all six fields
 * back to null and clears the holder reference, and a second call throws IllegalStateException, so
 * each binding can be released only once.
 */
package com.vallenix.android.moment.search.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.article.view.FollowButton;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class SearchUsersViewHolder_ViewBinding implements Unbinder {
  private SearchUsersViewHolder target;

  @UiThread
  public SearchUsersViewHolder_ViewBinding(SearchUsersViewHolder target, View source) {
    this.target = target;

    // Each lookup pairs an id with a field and its expected view class, so a changed layout type
    // must be changed here too.
    target.avatar = ViewFinder.findView(source, AppResources2.IdRes2.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findView(source, AppResources2.IdRes2.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findView(source, AppResources2.IdRes2.name, "field 'name'", TextView.class);
    target.postCount = ViewFinder.findView(source, AppResources2.IdRes2.post_count, "field 'postCount'", TextView.class);
    target.followButton = ViewFinder.findView(source, AppResources2.IdRes2.follow_button, "field 'followButton'", FollowButton.class);
    target.authListView = ViewFinder.findView(source, AppResources2.IdRes2.auth_list_view, "field 'authListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUsersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.postCount = null;
    target.followButton = null;
    target.authListView = null;
  }
}
