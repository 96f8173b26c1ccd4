/*
 * Connects a QuestionViewHolder to the views of one inflated row. The constructor looks up each id
 * under the source view and stores the cast view in the matching holder field. unbind reverses
 * this by clearing those fields. ButterKnife.bind in the holder's constructor creates one of these
 * objects for that holder.
 */
package com.vallenix.android.moment.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class QuestionViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it is used to detect a second unbind.
   */
  private QuestionViewHolder target;

  @UiThread
  public QuestionViewHolder_ViewBinding(QuestionViewHolder target, View source) {
    this.target = target;

    // The quoted text names the holder field that receives the lookup result.
    target.avatar = ViewFinder.findRequiredView(source, AppResources2.id.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = ViewFinder.findRequiredView(source, AppResources2.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = ViewFinder.findRequiredView(source, AppResources2.id.name, "field 'name'", TextView.class);
    target.authView = ViewFinder.findRequiredView(source, AppResources2.id.auth_view, "field 'authView'", TextView.class);
    target.priceView = ViewFinder.findRequiredView(source, AppResources2.id.price_view, "field 'priceView'", TextView.class);
    target.freeView = ViewFinder.findRequiredView(source, AppResources2.id.free_view, "field 'freeView'", TextView.class);
    target.questionTitleView = ViewFinder.findRequiredView(source, AppResources2.id.question_item_title, "field 'questionTitleView'", TextView.class);
    target.questionContentContainer = ViewFinder.findRequiredView(source, AppResources2.id.question_content_container, "field 'questionContentContainer'", ViewGroup.class);
    target.questionImgView = ViewFinder.findRequiredView(source, AppResources2.id.question_item_img, "field 'questionImgView'", ImageView.class);
    target.questionContentView = ViewFinder.findRequiredView(source, AppResources2.id.question_item_content, "field 'questionContentView'", TextView.class);
    target.readCountView = ViewFinder.findRequiredView(source, AppResources2.id.read_count_view, "field 'readCountView'", TextView.class);
    target.commentCountView = ViewFinder.findRequiredView(source, AppResources2.id.comment_count_view, "field 'commentCountView'", TextView.class);
    target.likeCountView = ViewFinder.findRequiredView(source, AppResources2.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = ViewFinder.findRequiredView(source, AppResources2.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
    target.actionsView = ViewFinder.findRequiredView(source, AppResources2.id.actions, "field 'actionsView'", ImageView.class);
  }

  /**
   * Each field is set to null so the holder stops referencing the row's views once unbound.
   */
  @Override
  @CallSuper
  public void unbind() {
    QuestionViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.authView = null;
    target.priceView = null;
    target.freeView = null;
    target.questionTitleView = null;
    target.questionContentContainer = null;
    target.questionImgView = null;
    target.questionContentView = null;
    target.readCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
    target.actionsView = null;
  }
}
