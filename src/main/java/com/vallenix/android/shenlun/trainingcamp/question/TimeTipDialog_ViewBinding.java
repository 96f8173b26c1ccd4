/*
 * Connects TimeTipDialog's mask, title, message and tip fields to views found by id in the source
 * view. unbind nulls them again and throws if it is called twice.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class TimeTipDialog_ViewBinding implements Unbinder {
  private TimeTipDialog target;

  @UiThread
  public TimeTipDialog_ViewBinding(TimeTipDialog target, View source) {
    // target is non-null only until unbind runs.
    this.target = target;

    target.maskView = ViewFinder.find(source, AppResources6.id.dialog_mask, "field 'maskView'");
    // The text fields are looked up with TextView as the expected type.
    target.titleView = ViewFinder.find(source, AppResources6.id.tip_fullscreen_title, "field 'titleView'", TextView.class);
    target.messageView = ViewFinder.find(source, AppResources6.id.tip_fullscreen_message, "field 'messageView'", TextView.class);
    target.tipView = ViewFinder.find(source, AppResources6.id.tip_fullscreen_tip, "field 'tipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeTipDialog target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.titleView = null;
    target.messageView = null;
    target.tipView = null;
  }
}
