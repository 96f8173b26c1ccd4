/*
 * Wires DealDialog's @BindView fields to views found in the inflated layout, and routes clicks on
 * the close button, the link and the confirm button to onViewClicked; unbind reverses all of it.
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

public class DealDialog_ViewBinding implements Unbinder {
  private DealDialog target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View btnCloseView;
  private View tvLinkView;
  private View btnUpView;

  @UiThread
  public DealDialog_ViewBinding(final DealDialog target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = ViewFinder.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The avatar and message views get no listener, so only the typed lookup is needed.
    target.ivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvMessage = ViewFinder.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvLink, "field 'tvLink' and method 'onViewClicked'");
    target.tvLink = ViewFinder.castView(view, R.id.tvLink, "field 'tvLink'", TextView.class);
    tvLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btnUp, "field 'btnUp' and method 'onViewClicked'");
    target.btnUp = ViewFinder.castView(view, R.id.btnUp, "field 'btnUp'", Button.class);
    btnUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DealDialog target = this.target;
    // A second unbind fails fast; target is nulled first to mark this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.ivAvatar = null;
    target.tvMessage = null;
    target.tvLink = null;
    target.btnUp = null;

    // Listeners are removed so the views no longer hold callbacks into the dialog.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvLinkView.setOnClickListener(null);
    tvLinkView = null;
    btnUpView.setOnClickListener(null);
    btnUpView = null;
  }
}
