/*
 * Connects PostActionsViewHolder's fields to views found under a source view and clears them again
 * on unbind. The constructor looks up each view by resource id and expected type and assigns it
 * straight into the holder's package-private fields. unbind drops the holder reference and nulls
 * those fields, so it can succeed only once.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class PostActionsViewHolder_ViewBinding implements Unbinder {

  private PostActionsViewHolder target;

  @UiThread
  public PostActionsViewHolder_ViewBinding(PostActionsViewHolder target, View source) {
    this.target = target;
    target.forwardCountView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.forward_count_view, "field 'forwardCountView'", TextView.class);
    target.commentCountView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.comment_count_view, "field 'commentCountView'", TextView.class);
    target.likeCountView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.like_anim_view, "field 'likeAnimView'", ImageView.class);
    // countGroup is looked up as a plain View, since the holder only toggles its visibility.
    target.countGroup = ViewFinder.findRequiredView(source, AppResources2.IdRes2.count_group, "field 'countGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostActionsViewHolder target = this.target;
    // A second unbind finds the reference already null and throws instead of silently succeeding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a later unbind call fails even though this
    // one finishes the nulling below.
    this.target = null;

    target.forwardCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
    target.countGroup = null;
  }
}
