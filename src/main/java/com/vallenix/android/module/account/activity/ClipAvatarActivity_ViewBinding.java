/*
 * Wires ClipAvatarActivity's annotated fields and its click handler to the views of its layout.
 * The constructor looks up the clip layout and the cancel and choose views and stores them on the
 * target. It gives both buttons a debouncing listener that forwards to target.onClick. unbind
 * undoes all of this and may be called only once.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.account.ui.ClipImageLayout;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class ClipAvatarActivity_ViewBinding implements Unbinder {
  private ClipAvatarActivity target;

  /**
   * Kept so unbind can detach the listeners after the target's fields have been nulled.
   */
  private View cancelView;
  private View chooseView;

  @UiThread
  public ClipAvatarActivity_ViewBinding(final ClipAvatarActivity target, View source) {
    this.target = target;

    View view;
    target.clipImageLayout = ViewFinder.requireViewAs(source, R.id.clip_layout, "field 'clipImageLayout'", ClipImageLayout.class);
    view = ViewFinder.requireView(source, R.id.cancel, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = ViewFinder.castView(view, R.id.cancel, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap on choose does not start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.requireView(source, R.id.choose, "field 'chooseBtn' and method 'onClick'");
    target.chooseBtn = ViewFinder.castView(view, R.id.choose, "field 'chooseBtn'", TextView.class);
    chooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipAvatarActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clipImageLayout = null;
    target.cancelBtn = null;
    target.chooseBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    chooseView.setOnClickListener(null);
    chooseView = null;
  }
}
