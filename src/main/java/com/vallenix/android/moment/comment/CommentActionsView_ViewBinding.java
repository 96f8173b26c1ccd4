/*
 * Binds CommentActionsView's view fields by id and releases them again. The constructor looks up
 * each of the seven views in source and assigns it straight into the target's package-visible
 * field, and unbind sets all of them back to null. The binding holds the target only until unbind,
 * which may run once; a second call throws IllegalStateException because the reference is already
 * gone.
 */
package com.vallenix.android.moment.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2.IdRes2;
import unnamed.ViewFinder;

public class CommentActionsView_ViewBinding implements Unbinder {
  private CommentActionsView target;

  @UiThread
  public CommentActionsView_ViewBinding(CommentActionsView target, View source) {
    this.target = target;

    target.inputView = ViewFinder.find(source, IdRes2.input, "field 'inputView'", EditText.class);
    target.addCommentBtn = ViewFinder.find(source, IdRes2.add_comment_btn, "field 'addCommentBtn'", TextView.class);
    target.actionContainer = ViewFinder.find(source, IdRes2.action_container, "field 'actionContainer'", ViewGroup.class);
    target.commentNumberView = ViewFinder.find(source, IdRes2.comment_number, "field 'commentNumberView'", TextView.class);
    target.commentBtn = ViewFinder.find(source, IdRes2.comment_btn, "field 'commentBtn'", ImageView.class);
    target.favoriteBtn = ViewFinder.find(source, IdRes2.favorite_btn, "field 'favoriteBtn'", ImageView.class);
    target.shareBtn = ViewFinder.find(source, IdRes2.share_btn, "field 'shareBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActionsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference before nulling the fields is what lets the null check above detect a
    // repeated unbind.
    this.target = null;

    target.inputView = null;
    target.addCommentBtn = null;
    target.actionContainer = null;
    target.commentNumberView = null;
    target.commentBtn = null;
    target.favoriteBtn = null;
    target.shareBtn = null;
  }
}
