/*
 * Looks up the fragment's refresh layout, list and tab switcher by id in the inflated view and
 * assigns them to its fields; unbind sets those fields back to null.
 */
package com.vallenix.android.moment.collects;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class CollectFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds it null and throws instead of clearing again.
   */
  private CollectFragment target;

  @UiThread
  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    target.refreshLayout = ViewFinder.findRequiredViewAsType(source, AppResources2.id.pull_refresh_container, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.switcher = ViewFinder.findRequiredViewAsType(source, AppResources2.id.switcher, "field 'switcher'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is kept in a local before the field is nulled so its views can still be cleared.
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.switcher = null;
  }
}
