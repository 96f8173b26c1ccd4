/*
 * Binds a ShareDialog's tvInvite field and hooks seven buttons to its onViewClicked, with one
 * debounced listener per button. The five share targets, cancel and close all go through that
 * single method, which tells them apart by view id. Each button view is kept in its own field
 * because unbind must later remove the listener from it. unbind also clears tvInvite and refuses
 * to run twice.
 */
package com.live.puzzle.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * These seven fields exist only so that unbind can reach the views it hooked. The dialog itself
   * holds none of them.
   */
  private View btnWxView;

  private View btnWxCircleView;

  private View btnWeiboView;

  private View btnQqView;

  private View btnQzoneView;

  private View btnCancelView;

  private View btnCloseView;

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // Only tvInvite becomes a dialog field; the buttons below are used only as click sources.
    target.tvInvite = ViewFinder.find(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    view = ViewFinder.find(source, R.id.btn_wx, "method 'onViewClicked'");
    btnWxView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that follows another too closely, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btn_wx_circle, "method 'onViewClicked'");
    btnWxCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btn_weibo, "method 'onViewClicked'");
    btnWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btn_qq, "method 'onViewClicked'");
    btnQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btn_qzone, "method 'onViewClicked'");
    btnQzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btn_cancel, "method 'onViewClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.find(source, R.id.btnClose, "method 'onViewClicked'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the dialog reachable for the field reset below after this.target is
    // cleared. Clearing this.target is what makes a second unbind throw.
    this.target = null;

    target.tvInvite = null;

    btnWxView.setOnClickListener(null);
    btnWxView = null;
    btnWxCircleView.setOnClickListener(null);
    btnWxCircleView = null;
    btnWeiboView.setOnClickListener(null);
    btnWeiboView = null;
    btnQqView.setOnClickListener(null);
    btnQqView = null;
    btnQzoneView.setOnClickListener(null);
    btnQzoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
