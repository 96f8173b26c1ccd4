/*
 * Connects a MemberCardView to its inflated layout by finding nine child views by resource id and
 * assigning them to the card's fields. Each lookup is required, so a missing id or a view of the
 * wrong type fails during binding with a message that names the field. unbind sets every one of
 * those fields back to null and can be called only once.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class MemberCardView_ViewBinding implements Unbinder {
  private MemberCardView target;

  @UiThread
  public MemberCardView_ViewBinding(MemberCardView target, View source) {
    // The target is kept only so that unbind can later clear its fields.
    this.target = target;

    target.mainContainer = ViewFinder.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.memberCardTitleView = ViewFinder.findRequiredViewAsType(source, R.id.member_card_title_view, "field 'memberCardTitleView'", TextView.class);
    target.memberCardSubtitleView = ViewFinder.findRequiredViewAsType(source, R.id.member_card_subtitle_view, "field 'memberCardSubtitleView'", TextView.class);
    target.memberStatusIconView = ViewFinder.findRequiredViewAsType(source, R.id.member_status_icon_view, "field 'memberStatusIconView'", ImageView.class);
    target.memberStatusDateView = ViewFinder.findRequiredViewAsType(source, R.id.member_status_date_view, "field 'memberStatusDateView'", TextView.class);
    target.userCountView = ViewFinder.findRequiredViewAsType(source, R.id.user_count_view, "field 'userCountView'", TextView.class);
    target.userCountTextView = ViewFinder.findRequiredViewAsType(source, R.id.user_count_text_view, "field 'userCountTextView'", TextView.class);
    target.payView = ViewFinder.findRequiredViewAsType(source, R.id.pay_view, "field 'payView'", TextView.class);
    target.memberTypeImageView = ViewFinder.findRequiredViewAsType(source, R.id.member_type_image_view, "field 'memberTypeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberCardView target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the card's references to its child views. Once that happens,
    // calling bindMemberState on the card would find null views.
    target.mainContainer = null;
    target.memberCardTitleView = null;
    target.memberCardSubtitleView = null;
    target.memberStatusIconView = null;
    target.memberStatusDateView = null;
    target.userCountView = null;
    target.userCountTextView = null;
    target.payView = null;
    target.memberTypeImageView = null;
  }
}
