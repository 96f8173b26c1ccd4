/*
 * Binder that looks up the ten views of QuestionContentViewHolder in the row view and assigns them
 * to its fields, and nulls them again on unbind. The holder's bind methods read these fields, so
 * they must be filled before any question is bound. The constructor is meant for the UI thread.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class QuestionContentViewHolder_ViewBinding implements Unbinder {
  private QuestionContentViewHolder target;

  @UiThread
  public QuestionContentViewHolder_ViewBinding(QuestionContentViewHolder target, View source) {
    this.target = target;

    target.questionTitleView = ViewFinder.find(source, AppResources2.IdRes.question_item_title, "field 'questionTitleView'", TextView.class);
    target.questionContentContainer = ViewFinder.find(source, AppResources2.IdRes.question_content_container, "field 'questionContentContainer'", ViewGroup.class);
    target.questionImgView = ViewFinder.find(source, AppResources2.IdRes.question_item_img, "field 'questionImgView'", ImageView.class);
    target.questionContentView = ViewFinder.find(source, AppResources2.IdRes.question_item_content, "field 'questionContentView'", TextView.class);
    target.statusView = ViewFinder.find(source, AppResources2.IdRes.status_view, "field 'statusView'", TextView.class);
    target.readCountView = ViewFinder.find(source, AppResources2.IdRes.read_count_view, "field 'readCountView'", TextView.class);
    target.commentCountView = ViewFinder.find(source, AppResources2.IdRes.comment_count_view, "field 'commentCountView'", TextView.class);
    target.likeCountView = ViewFinder.find(source, AppResources2.IdRes.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = ViewFinder.find(source, AppResources2.IdRes.like_anim_view, "field 'likeAnimView'", ImageView.class);
    // countGroup is a ConstraintLayout Group, so one visibility call on it affects all the views
    // it references.
    target.countGroup = ViewFinder.find(source, AppResources2.IdRes.count_group, "field 'countGroup'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionContentViewHolder target = this.target;
    // Calling unbind a second time throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so binding a question on this holder again would
    // dereference null views.
    target.questionTitleView = null;
    target.questionContentContainer = null;
    target.questionImgView = null;
    target.questionContentView = null;
    target.statusView = null;
    target.readCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
    target.countGroup = null;
  }
}
