/*
 * Fills a WithdrawDialog's five view fields from the inflated root and routes close-button taps,
 * debounced, to its onViewClicked. unbind clears the fields and that listener, and it throws if
 * called a second time.
 */
package com.live.puzzle.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class WithdrawDialog_ViewBinding implements Unbinder {
  private WithdrawDialog target;

  private View btnCloseView;

  @UiThread
  public WithdrawDialog_ViewBinding(final WithdrawDialog target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.find(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    // The view found once serves both as the typed btnClose field and as the click source kept for
    // unbind.
    target.btnClose = ViewFinder.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvBalance = ViewFinder.find(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.etAccount = ViewFinder.find(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.btnSubmit = ViewFinder.find(source, R.id.btnSubmit, "field 'btnSubmit'", RoundCornerButton.class);
    // etName is bound as a TextView, which is enough for the text watcher the dialog adds to it.
    target.etName = ViewFinder.find(source, R.id.etName, "field 'etName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above instead of
    // touching the views again.
    this.target = null;

    target.btnClose = null;
    target.tvBalance = null;
    target.etAccount = null;
    target.btnSubmit = null;
    target.etName = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
