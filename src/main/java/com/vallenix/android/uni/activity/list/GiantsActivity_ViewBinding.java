/*
 * Binds GiantsActivity's titleBar and treeview by looking up title_bar and treeview in the given
 * view; the lookup fails if either is missing or of the wrong type. unbind nulls both fields and
 * the target.
 */
package com.vallenix.android.uni.activity.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.ui.treeview.TreeViewList;
import com.live.puzzle.R;

import butterknife.internal.Utils;

public class GiantsActivity_ViewBinding implements Unbinder {
  private GiantsActivity target;

  @UiThread
  public GiantsActivity_ViewBinding(GiantsActivity target, View activity) {
    this.target = target;
    target.titleBar = Utils.findRequiredViewAsType(activity, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.treeview = Utils.findRequiredViewAsType(activity, R.id.treeview, "field 'treeview'", TreeViewList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiantsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.titleBar = null;
      target.treeview = null;
    }
  }
}
