/*
 * ButterKnife binding: assigns contentView and expandView of the target by id from the source
 * view, and sets both back to null on unbind.
 */
package com.vallenix.android.moment.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R2;
import butterknife.internal.Utils;

public class AbstractExpandableTextView_ViewBinding implements Unbinder {
  private AbstractExpandableTextView target;

  @UiThread
  public AbstractExpandableTextView_ViewBinding(AbstractExpandableTextView target, View source) {
    this.target = target;

    // A required lookup; if the id is missing, it fails with a message naming the field.
    target.contentView = Utils.findRequiredViewAsType(source, R2.id.content_view, "field 'contentView'", TextView.class);
    target.expandView = Utils.findRequiredView(source, R2.id.expand_view, "field 'expandView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractExpandableTextView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contentView = null;
    target.expandView = null;
  }
}
