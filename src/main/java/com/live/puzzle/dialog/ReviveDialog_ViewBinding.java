/*
 * Extends the parent binding so that the close and up buttons of a ReviveDialog call its
 * onViewClicked. The parent constructor runs first and binds the inherited views.
 */
package com.live.puzzle.dialog;

import android.view.View;

import androidx.annotation.UiThread;

import com.live.puzzle.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class ReviveDialog_ViewBinding extends LateDialog_ViewBinding {
  private ReviveDialog target;

  private View btnCloseView;

  private View btnUpView;

  @UiThread
  public ReviveDialog_ViewBinding(final ReviveDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = ViewFinder.find(source, R.id.btnClose, "method 'onViewClicked'");
    btnCloseView = view;
    // setOnClickListener replaces any listener set earlier on the same view, so this one takes
    // over from one the parent binding may have set on btnClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btnUp, "method 'onViewClicked'");
    btnUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnUpView.setOnClickListener(null);
    btnUpView = null;

    // The own listeners are cleared before the parent unbinds its views. A second unbind has
    // already thrown at the null check above.
    super.unbind();
  }
}
