/*
 * Assigns the seven view fields of PostUserInfoViewHolder from a source view by resource id and
 * expected type, and clears them on unbind. actions is looked up as a plain View and followButton
 * as a FollowButton, so the layout must hold views of those types under the matching ids. unbind
 * drops the holder reference first and then nulls each field; a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.moment.list.viewholder;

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

public class PostUserInfoViewHolder_ViewBinding implements Unbinder {

  private PostUserInfoViewHolder target;

  @UiThread
  public PostUserInfoViewHolder_ViewBinding(PostUserInfoViewHolder target, View source) {
    this.target = target;
    target.avatar = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.name, "field 'name'", TextView.class);
    target.actions = ViewFinder.findRequiredView(source, AppResources2.IdRes2.actions, "field 'actions'");
    target.time = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.time, "field 'time'", TextView.class);
    target.followButton = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.follow_button, "field 'followButton'", FollowButton.class);
    // A RecyclerView that AuthListHelper fills with the user's badges on each bind.
    target.authListView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.auth_list_view, "field 'authListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostUserInfoViewHolder target = this.target;
    // Guards against a second unbind after the reference was cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.actions = null;
    target.time = null;
    target.followButton = null;
    target.authListView = null;
  }
}
