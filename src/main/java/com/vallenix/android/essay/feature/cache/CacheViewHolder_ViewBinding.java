/*
 * Assigns CacheViewHolder's annotated view fields from views found by id in the row, and nulls
 * them again in unbind. Every lookup uses ButterKnife's required-view helpers, so a missing id or
 * wrong view type fails in the constructor with the field name in the message. unbind works once
 * only; a second call throws IllegalStateException because the target reference is cleared on the
 * first.
 */
package com.vallenix.android.essay.feature.cache;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import butterknife.internal.Utils;

public class CacheViewHolder_ViewBinding implements Unbinder {
  private CacheViewHolder target;

  @UiThread
  public CacheViewHolder_ViewBinding(CacheViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, AppResources3.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, AppResources3.id.date, "field 'date'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, AppResources3.id.status, "field 'status'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, AppResources3.id.size, "field 'size'", TextView.class);
    target.check = Utils.findRequiredView(source, AppResources3.id.check, "field 'check'");
    target.container = Utils.findRequiredView(source, AppResources3.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the views can still be cleared after the
    // guard has marked the binding as released.
    CacheViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.status = null;
    target.size = null;
    target.check = null;
    target.container = null;
  }
}
