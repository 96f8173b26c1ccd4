/*
 * Finds the fund screen's seven views by id, the help image and six amount text views, and stores
 * them in the activity's fields so bindStats can fill them. unbind nulls the same seven fields; it
 * may be called at most once, because a second call finds no target and throws.
 */
package com.vallenix.android.moment.post.homepage.fund;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class FundActivity_ViewBinding implements Unbinder {
  private FundActivity target;

  @UiThread
  public FundActivity_ViewBinding(FundActivity target, View source) {
    this.target = target;

    // Each lookup passes the view id, a description of the field it fills and the class the view
    // is expected to have, which matches the field's declared type.
    target.unsettledValue = ViewFinder.find(source, AppResources2.IdRes2.unsettled_value, "field 'unsettledValue'", TextView.class);
    target.settledValue = ViewFinder.find(source, AppResources2.IdRes2.settled_value, "field 'settledValue'", TextView.class);
    target.fundQAView = ViewFinder.find(source, AppResources2.IdRes2.fund_qa_view, "field 'fundQAView'", ImageView.class);
    target.settledAnswerFundValue = ViewFinder.find(source, AppResources2.IdRes2.settled_answer_fund_value, "field 'settledAnswerFundValue'", TextView.class);
    target.settledFocusFundValue = ViewFinder.find(source, AppResources2.IdRes2.settled_focus_fund_value, "field 'settledFocusFundValue'", TextView.class);
    target.settledEssenceFundValue = ViewFinder.find(source, AppResources2.IdRes2.settled_essence_fund_value, "field 'settledEssenceFundValue'", TextView.class);
    target.settledOtherFundValue = ViewFinder.find(source, AppResources2.IdRes2.settled_other_fund_value, "field 'settledOtherFundValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FundActivity target = this.target;
    // Nulling the target first means a repeated unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unsettledValue = null;
    target.settledValue = null;
    target.fundQAView = null;
    target.settledAnswerFundValue = null;
    target.settledFocusFundValue = null;
    target.settledEssenceFundValue = null;
    target.settledOtherFundValue = null;
  }
}
