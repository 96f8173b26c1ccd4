/*
 * Binds WelcomeActivity's four image views by id when constructed and clears them again in unbind,
 * which may run only once.
 */
package com.vallenix.android.uni.activity.portal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import unnamed.ViewFinder;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Ids slogan, app_logo, ad and count_down map onto the four fields WelcomeActivity uses to
    // switch between splash and ad.
    target.sloganView = ViewFinder.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", ImageView.class);
    target.logoView = ViewFinder.findRequiredViewAsType(source, R.id.app_logo, "field 'logoView'", ImageView.class);
    target.adView = ViewFinder.findRequiredViewAsType(source, R.id.ad, "field 'adView'", ImageView.class);
    target.countDownView = ViewFinder.findRequiredViewAsType(source, R.id.count_down, "field 'countDownView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to views of the bound layout.
    target.sloganView = null;
    target.logoView = null;
    target.adView = null;
    target.countDownView = null;
  }
}
