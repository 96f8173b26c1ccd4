/*
 * Binds LateDialog's six view fields from the inflated layout, attaches a debounced click listener
 * only to the close button, and clears the fields and that listener on unbind.
 */
package com.live.puzzle.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class LateDialog_ViewBinding implements Unbinder {
  private LateDialog target;

  /**
   * Only the close button's view is kept, as it is the only one given a listener here.
   */
  private View btnCloseView;

  @UiThread
  public LateDialog_ViewBinding(final LateDialog target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = ViewFinder.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivTitle = ViewFinder.findRequiredViewAsType(source, R.id.ivTitle, "field 'ivTitle'", ImageView.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMessage = ViewFinder.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // Up and submit are only looked up; their listeners come from LateDialog.initView, so unbind
    // does not remove them.
    target.btnUp = ViewFinder.findRequiredViewAsType(source, R.id.btnUp, "field 'btnUp'", Button.class);
    target.btnSubmit = ViewFinder.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LateDialog target = this.target;
    // Fails fast on a second unbind; nulling target marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.ivTitle = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.btnUp = null;
    target.btnSubmit = null;

    // Removing the listener stops the close button from calling back into the released dialog.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
