/*
 * Looks up the six row views by id in the inflated item layout and stores them in the holder's
 * fields, then clears them on unbind. ButterKnife.bind in the holder's constructor reaches this
 * class by its name, so the ids here must exist in the row layout. unbind nulls the same six
 * fields and throws if called a second time.
 */
package com.vallenix.android.moment.post.homepage.follow;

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

public class UserFollowsViewHolder_ViewBinding implements Unbinder {
  private UserFollowsViewHolder target;

  @UiThread
  public UserFollowsViewHolder_ViewBinding(UserFollowsViewHolder target, View source) {
    this.target = target;

    target.avatar = ViewFinder.find(source, AppResources2.IdRes2.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.find(source, AppResources2.IdRes2.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.find(source, AppResources2.IdRes2.name, "field 'name'", TextView.class);
    target.postCount = ViewFinder.find(source, AppResources2.IdRes2.post_count, "field 'postCount'", TextView.class);
    target.followButton = ViewFinder.find(source, AppResources2.IdRes2.follow_button, "field 'followButton'", FollowButton.class);
    target.authListView = ViewFinder.find(source, AppResources2.IdRes2.auth_list_view, "field 'authListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFollowsViewHolder target = this.target;
    // Nulling the target before clearing the fields makes any later unbind fail fast instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.postCount = null;
    target.followButton = null;
    target.authListView = null;
  }
}
