/*
 * Binds ExchangeCouponHolder's seven view fields by resource id within the item view and clears
 * them on unbind.
 */
package com.live.puzzle.feature.exchange;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExchangeCouponHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder; it is null after unbind, which marks the bindings as cleared.
   */
  private ExchangeCouponHolder target;

  @UiThread
  public ExchangeCouponHolder_ViewBinding(ExchangeCouponHolder target, View source) {
    this.target = target;

    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = ViewFinder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.type = ViewFinder.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // how and priceBg are looked up as plain Views, since the holder only sets listeners and
    // backgrounds on them.
    target.how = ViewFinder.findRequiredView(source, R.id.how, "field 'how'");
    target.use = ViewFinder.findRequiredViewAsType(source, R.id.use, "field 'use'", RoundCornerButton.class);
    target.priceBg = ViewFinder.findRequiredView(source, R.id.price_bg, "field 'priceBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeCouponHolder target = this.target;
    // Unbinding twice throws; the reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the holder no longer references the item's views.
    target.title = null;
    target.price = null;
    target.type = null;
    target.time = null;
    target.how = null;
    target.use = null;
    target.priceBg = null;
  }
}
