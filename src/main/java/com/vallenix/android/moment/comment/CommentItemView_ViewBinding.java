/*
 * Connects CommentItemView's @BindView fields to the matching child views of a source view, and
 * releases them later. The constructor assigns all thirteen fields by looking each one up by id
 * and expected class. unbind nulls the same thirteen fields. A second unbind throws, because the
 * first one clears the target reference.
 */
package com.vallenix.android.moment.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.article.view.ExpandableTextView;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class CommentItemView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to detect a repeated call.
   */
  private CommentItemView target;

  @UiThread
  public CommentItemView_ViewBinding(CommentItemView target, View source) {
    this.target = target;

    target.avatarView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.avatar, "field 'avatarView'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.vip_icon, "field 'vipIcon'", ImageView.class);
    target.nameView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.name, "field 'nameView'", TextView.class);
    target.likeCountView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.like_count_view, "field 'likeCountView'", TextView.class);
    target.expandableTextView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.expand_collapse_text, "field 'expandableTextView'", ExpandableTextView.class);
    target.secondaryCommentContainer = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.secondary_comment_container, "field 'secondaryCommentContainer'", LinearLayout.class);
    target.secondaryCommentView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.secondary_comment, "field 'secondaryCommentView'", TextView.class);
    target.viewAllReplyView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.view_all_reply, "field 'viewAllReplyView'", TextView.class);
    target.createTimeView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.create_time, "field 'createTimeView'", TextView.class);
    target.replayCommentView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.replay_comment, "field 'replayCommentView'", TextView.class);
    target.deleteBtn = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.delete_btn, "field 'deleteBtn'", TextView.class);
    // dividerView is a plain View, so it is looked up without a class to cast to.
    target.dividerView = ViewFinder.findRequiredView(source, AppResources2.IdRes2.divider, "field 'dividerView'");
    target.authListView = ViewFinder.findRequiredViewAsType(source, AppResources2.IdRes2.auth_list_view, "field 'authListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentItemView target = this.target;
    // Clearing this.target before the fields makes any later call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target holds no references to the views it was bound to, and its bind would
    // fail on the null fields.
    target.avatarView = null;
    target.vipIcon = null;
    target.nameView = null;
    target.likeCountView = null;
    target.expandableTextView = null;
    target.secondaryCommentContainer = null;
    target.secondaryCommentView = null;
    target.viewAllReplyView = null;
    target.createTimeView = null;
    target.replayCommentView = null;
    target.deleteBtn = null;
    target.dividerView = null;
    target.authListView = null;
  }
}
