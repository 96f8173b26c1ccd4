/*
 * Binds the purchase fragment's two count TextViews from its inflated view into the fragment's
 * fields by id, and on unbind clears those fields so the fragment stops holding the views.
 */
package com.vallenix.android.essay.feature.member.buy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class BuyCorrectActivity$BuyCorrectFragment_ViewBinding implements Unbinder {
  private BuyCorrectActivity.BuyCorrectFragment target;

  @UiThread
  public BuyCorrectActivity$BuyCorrectFragment_ViewBinding(BuyCorrectActivity.BuyCorrectFragment target,
      View source) {
    this.target = target;

    target.singleCount = ViewFinder.findRequiredViewAsType(source, R.id.single_count, "field 'singleCount'", TextView.class);
    target.paperCount = ViewFinder.findRequiredViewAsType(source, R.id.paper_count, "field 'paperCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyCorrectActivity.BuyCorrectFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleCount = null;
    target.paperCount = null;
  }
}
