/*
 * Binds HPActivity's views. The constructor looks up each required view by id in the source view,
 * casts it and stores it in the activity's fields. It also attaches a debounced click listener to
 * btnConfirm that calls onViewClicked. unbind reverses this once, clearing the fields and the
 * listener.
 */
package com.live.puzzle.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;
import com.phillipcalvin.iconbutton.IconButton;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class HPActivity_ViewBinding implements Unbinder {
  private HPActivity target;

  private View btnConfirmView;

  @UiThread
  public HPActivity_ViewBinding(HPActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HPActivity_ViewBinding(final HPActivity target, View source) {
    this.target = target;

    target.btnBack = ViewFinder.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    // The description names both the field and the click method, for the error raised when the
    // view is missing.
    view = ViewFinder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = ViewFinder.castView(view, R.id.btnConfirm, "field 'btnConfirm'", IconButton.class);
    // Kept so that unbind can remove the click listener.
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvInvite = ViewFinder.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    target.tvHP = ViewFinder.findRequiredViewAsType(source, R.id.tvHP, "field 'tvHP'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HPActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.btnConfirm = null;
    target.tvInvite = null;
    target.tvHP = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
