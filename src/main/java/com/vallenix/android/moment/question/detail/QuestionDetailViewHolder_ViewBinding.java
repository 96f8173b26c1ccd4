/*
 * Connects QuestionDetailViewHolder to its layout. The constructor looks up each view in source by
 * resource id and stores it in the holder's package-visible fields, and unbind reverses that. The
 * three focus views also get a debounced click listener that calls target.requestFocus. The binder
 * keeps its own references to those three views so unbind can still detach the listeners after the
 * holder's fields are cleared. unbind works once; a second call throws IllegalStateException.
 */
package com.vallenix.android.moment.question.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.ui.PostExpandableTextView;

import unnamed.AppResources2;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class QuestionDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private QuestionDetailViewHolder target;

  /**
   * These references are kept apart from the holder fields because unbind nulls those fields first
   * and still needs these views to remove the listeners.
   */
  private View focusBgClickView;
  private View focusBuyClickView;
  private View focusNumClickView;

  /**
   * The description string passed with each id names the field it fills, and a view that also
   * carries a click method is named for both uses.
   */
  @UiThread
  public QuestionDetailViewHolder_ViewBinding(QuestionDetailViewHolder target, View source) {
    this.target = target;

    target.questionUserAvatar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_user_avatar, "field 'questionUserAvatar'", ImageView.class);
    target.questionUserNickName = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_user_nick_name, "field 'questionUserNickName'", TextView.class);
    target.questionPriceView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_price_view, "field 'questionPriceView'", TextView.class);
    target.questionTitleView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_title_view, "field 'questionTitleView'", TextView.class);
    target.questionContentView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_content_view, "field 'questionContentView'", PostExpandableTextView.class);
    target.questionImagesView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.question_images_view, "field 'questionImagesView'", RecyclerView.class);
    target.evaluateView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.evaluate_view, "field 'evaluateView'", TextView.class);
    target.replierUserAvatar = ViewFinder.findRequiredViewAsType(source, AppResources2.id.replier_user_avatar, "field 'replierUserAvatar'", ImageView.class);
    target.replierUserNickName = ViewFinder.findRequiredViewAsType(source, AppResources2.id.replier_user_nick_name, "field 'replierUserNickName'", TextView.class);
    target.replierUserAuth = ViewFinder.findRequiredViewAsType(source, AppResources2.id.replier_user_auth_view, "field 'replierUserAuth'", TextView.class);
    target.issuedTimeView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.issued_time_view, "field 'issuedTimeView'", TextView.class);
    target.answerView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.answer_view, "field 'answerView'", TextView.class);
    target.answerImagesView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.answer_images_view, "field 'answerImagesView'", RecyclerView.class);
    target.noAnswerImgView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.no_answer_img_view, "field 'noAnswerImgView'", ImageView.class);
    target.noAnswerTipView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.no_answer_tip_view, "field 'noAnswerTipView'", TextView.class);
    // The focus views are fetched as a plain View first, because the same view serves both the
    // field and the click method, and are then cast to the field's type.
    View view = ViewFinder.findRequiredView(source, AppResources2.id.focus_bg_view, "field 'focusBgView' and method 'requestFocus'");
    target.focusBgView = ViewFinder.castView(view, AppResources2.id.focus_bg_view, "field 'focusBgView'", ImageView.class);
    focusBgClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores taps that arrive before its reset runs on
    // the main thread, so a quick double tap calls requestFocus once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestFocus();
      }
    });
    // This view is wired the same way as focusBgView. All three focus views call the same method,
    // so a tap anywhere on the prompt starts the focus request.
    view = ViewFinder.findRequiredView(source, AppResources2.id.focus_buy_view, "field 'focusBuyView' and method 'requestFocus'");
    target.focusBuyView = ViewFinder.castView(view, AppResources2.id.focus_buy_view, "field 'focusBuyView'", TextView.class);
    focusBuyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestFocus();
      }
    });
    view = ViewFinder.findRequiredView(source, AppResources2.id.focus_num_view, "field 'focusNumView' and method 'requestFocus'");
    target.focusNumView = ViewFinder.castView(view, AppResources2.id.focus_num_view, "field 'focusNumView'", TextView.class);
    focusNumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestFocus();
      }
    });
    target.actionsContainer = ViewFinder.findRequiredViewAsType(source, AppResources2.id.actions_container, "field 'actionsContainer'", ViewGroup.class);
    target.likeCountView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnim = ViewFinder.findRequiredViewAsType(source, AppResources2.id.like_anim, "field 'likeAnim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionDetailViewHolder target = this.target;
    // Because target is cleared on the first call, any later call throws here before touching
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the holder's view fields are null, so a later setQuestionDetail on this
    // holder would dereference null views.
    target.questionUserAvatar = null;
    target.questionUserNickName = null;
    target.questionPriceView = null;
    target.questionTitleView = null;
    target.questionContentView = null;
    target.questionImagesView = null;
    target.evaluateView = null;
    target.replierUserAvatar = null;
    target.replierUserNickName = null;
    target.replierUserAuth = null;
    target.issuedTimeView = null;
    target.answerView = null;
    target.answerImagesView = null;
    target.noAnswerImgView = null;
    target.noAnswerTipView = null;
    target.focusBgView = null;
    target.focusBuyView = null;
    target.focusNumView = null;
    target.actionsContainer = null;
    target.likeCountView = null;
    target.likeAnim = null;

    // Removing the listeners drops the anonymous classes that still capture the holder.
    focusBgClickView.setOnClickListener(null);
    focusBgClickView = null;
    focusBuyClickView.setOnClickListener(null);
    focusBuyClickView = null;
    focusNumClickView.setOnClickListener(null);
    focusNumClickView = null;
  }
}
