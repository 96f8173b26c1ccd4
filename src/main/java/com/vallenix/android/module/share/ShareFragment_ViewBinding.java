/*
 * Copies ShareFragment's three required views out of the inflated share_view into its
 * package-visible fields, using ids share_app_container, share_cancel and share_progress_view;
 * unbind clears them again.
 */
package com.vallenix.android.module.share;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    // Looked up typed as ViewGroup because bindShareIcons reads its children.
    target.appContainerView = ViewFinder.findRequiredViewAsType(source, R.id.share_app_container, "field 'appContainerView'", ViewGroup.class);
    target.cancelButton = ViewFinder.findRequiredView(source, R.id.share_cancel, "field 'cancelButton'");
    target.progressView = ViewFinder.findRequiredView(source, R.id.share_progress_view, "field 'progressView'");
  }

  /**
   * Works once: the target reference is cleared before the fields, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appContainerView = null;
    target.cancelButton = null;
    target.progressView = null;
  }
}
