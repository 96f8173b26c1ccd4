/*
 * Sets HomeCardFragment's treeView from the tv_home_menu view under the given root, and unbind
 * sets it back to null.
 */
package com.vallenix.android.module.home.tiku;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class HomeCardFragment_ViewBinding implements Unbinder {
  private HomeCardFragment target;

  @UiThread
  public HomeCardFragment_ViewBinding(HomeCardFragment target, View source) {
    this.target = target;

    target.treeView = ViewFinder.findRequiredViewAsType(source, R.id.tv_home_menu, "field 'treeView'", PinnedSectionTreeViewList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCardFragment target = this.target;
    // unbind works only once, because the first call clears target and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.treeView = null;
  }
}
