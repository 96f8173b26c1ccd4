/*
 * Binds ExchangeCouponActivity's view fields by resource id from a root view and clears them again
 * on unbind.
 */
package com.live.puzzle.feature.exchange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class ExchangeCouponActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null once unbind has run, which is how repeated unbinds are
   * detected.
   */
  private ExchangeCouponActivity target;

  @UiThread
  public ExchangeCouponActivity_ViewBinding(ExchangeCouponActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeCouponActivity_ViewBinding(ExchangeCouponActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.balanceValue = ViewFinder.findRequiredViewAsType(source, R.id.balance_value, "field 'balanceValue'", TextView.class);
    target.historyTv = ViewFinder.findRequiredViewAsType(source, R.id.history_tv, "field 'historyTv'", TextView.class);
    target.topLayout = ViewFinder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", ViewGroup.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeCouponActivity target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled first, so this binding
    // keeps no reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views.
    target.titleBar = null;
    target.balanceValue = null;
    target.historyTv = null;
    target.topLayout = null;
    target.recyclerView = null;
  }
}
