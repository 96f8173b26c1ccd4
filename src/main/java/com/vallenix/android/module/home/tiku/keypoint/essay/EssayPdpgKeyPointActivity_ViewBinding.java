/*
 * Wires the activity's titleBar and treeViewList fields to views found by id under the given root,
 * and unbind sets both back to null.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;

import unnamed.ViewFinder;

public class EssayPdpgKeyPointActivity_ViewBinding implements Unbinder {
  private EssayPdpgKeyPointActivity target;

  @UiThread
  public EssayPdpgKeyPointActivity_ViewBinding(EssayPdpgKeyPointActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.treeViewList = ViewFinder.findRequiredViewAsType(source, R.id.list, "field 'treeViewList'", PinnedSectionTreeViewList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayPdpgKeyPointActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the view fields are nulled, so the binding keeps no reference to the activity
    // afterwards.
    this.target = null;

    target.titleBar = null;
    target.treeViewList = null;
  }
}
