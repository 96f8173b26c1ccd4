/*
 * Fills, and later clears, the four view fields that LectureDetailMemberHintView uses to show a
 * member discount. The constructor resolves each field by id under source. unbind clears target
 * before the fields, so calling it a second time throws IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureDetailMemberHintView_ViewBinding implements Unbinder {
  private LectureDetailMemberHintView target;

  /**
   * The lookups run on the UI thread against source, which must be the root of the inflated
   * member-hint layout.
   */
  @UiThread
  public LectureDetailMemberHintView_ViewBinding(LectureDetailMemberHintView lectureDetailMemberHintView,
      View source) {
    this.target = lectureDetailMemberHintView;
    lectureDetailMemberHintView.iconIv = ViewFinder.find(source, AppResources4.id.member_type_icon, "field 'iconIv'", ImageView.class);
    lectureDetailMemberHintView.infoTv = ViewFinder.find(source, AppResources4.id.member_price_info, "field 'infoTv'", TextView.class);
    lectureDetailMemberHintView.priceTv = ViewFinder.find(source, AppResources4.id.member_price, "field 'priceTv'", TextView.class);
    // The show_member_intro view is requested as a RoundCornerButton to match the field's type, so
    // the layout must use that class for this id.
    lectureDetailMemberHintView.showMemberIntroBtn = ViewFinder.find(source, AppResources4.id.show_member_intro, "field 'showMemberIntroBtn'", RoundCornerButton.class);
  }

  /**
   * Releases the four references. After this the hint view's bindDiscount would find null fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    LectureDetailMemberHintView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.iconIv = null;
    target.infoTv = null;
    target.priceTv = null;
    target.showMemberIntroBtn = null;
  }
}
