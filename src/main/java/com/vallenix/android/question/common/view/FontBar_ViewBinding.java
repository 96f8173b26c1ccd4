/*
 * Binds FontBar's three radio button fields to the views with the matching ids under source, and
 * clears those fields again on unbind.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class FontBar_ViewBinding implements Unbinder {
  private FontBar target;

  @UiThread
  public FontBar_ViewBinding(FontBar target, View source) {
    this.target = target;

    // Each lookup is required and typed as RadioButton; the quoted field name is only passed along
    // as a description.
    target.smallBtn = ViewFinder.findRequiredViewAsType(source, StringRes2.id.font_bar_small, "field 'smallBtn'", RadioButton.class);
    target.mediumBtn = ViewFinder.findRequiredViewAsType(source, StringRes2.id.font_bar_medium, "field 'mediumBtn'", RadioButton.class);
    target.largeBtn = ViewFinder.findRequiredViewAsType(source, StringRes2.id.font_bar_large, "field 'largeBtn'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontBar target = this.target;
    // Unbinding twice throws, since the first call sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smallBtn = null;
    target.mediumBtn = null;
    target.largeBtn = null;
  }
}
