/*
 * Connects the bound fields of LectureDetailBottomView to views in its inflated layout, and
 * releases them again. The constructor resolves ten views by id under source into the target's
 * fields. unbind clears target first and then those ten fields, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureDetailBottomView_ViewBinding implements Unbinder {
  private LectureDetailBottomView target;

  /**
   * source is the root searched for the ids. With ButterKnife.bind(this) on a view, that root is
   * the bottom view itself, after init has inflated its layout.
   */
  @UiThread
  public LectureDetailBottomView_ViewBinding(LectureDetailBottomView lectureDetailBottomView, View source) {
    this.target = lectureDetailBottomView;
    lectureDetailBottomView.rmbView = ViewFinder.find(source, AppResources4.id.lecture_detail_rmb, "field 'rmbView'", TextView.class);
    lectureDetailBottomView.priceView = ViewFinder.find(source, AppResources4.id.lecture_detail_price, "field 'priceView'", TextView.class);
    lectureDetailBottomView.priceOriginView = ViewFinder.find(source, AppResources4.id.lecture_detail_price_origin, "field 'priceOriginView'", TextView.class);
    lectureDetailBottomView.priceTipView = ViewFinder.find(source, AppResources4.id.lecture_detail_price_tip, "field 'priceTipView'", TextView.class);
    // Both tip containers are bound, along with the text views inside them. The host writes into
    // one text view or the other depending on useTwoTips, so each lookup matters for one of the
    // two paths.
    lectureDetailBottomView.twoTips = ViewFinder.find(source, AppResources4.id.two_tips, "field 'twoTips'", ViewGroup.class);
    lectureDetailBottomView.tipTopView = ViewFinder.find(source, AppResources4.id.lecture_detail_tip_top, "field 'tipTopView'", TextView.class);
    lectureDetailBottomView.tipBottomView = ViewFinder.find(source, AppResources4.id.lecture_detail_tip_bottom, "field 'tipBottomView'", TextView.class);
    lectureDetailBottomView.oneTip = ViewFinder.find(source, AppResources4.id.one_tip, "field 'oneTip'", ViewGroup.class);
    lectureDetailBottomView.singleTipBottomView = ViewFinder.find(source, AppResources4.id.lecture_detail_tip_bottom_single, "field 'singleTipBottomView'", TextView.class);
    // buyBtn is found as a TextView, but the host hands it out only as a plain View through
    // getBuyBtn.
    lectureDetailBottomView.buyBtn = ViewFinder.find(source, AppResources4.id.lecture_detail_buy, "field 'buyBtn'", TextView.class);
  }

  /**
   * Same release order as the other bindings: clear target, then null every field this constructor
   * filled.
   */
  @Override
  @CallSuper
  public void unbind() {
    LectureDetailBottomView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rmbView = null;
    target.priceView = null;
    target.priceOriginView = null;
    target.priceTipView = null;
    target.twoTips = null;
    target.tipTopView = null;
    target.tipBottomView = null;
    target.oneTip = null;
    target.singleTipBottomView = null;
    target.buyBtn = null;
  }
}
