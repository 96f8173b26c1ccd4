/*
 * Assigns PlanDetailActivity's titleBar and recyclerView from the source view by resource id, and
 * clears both in unbind. The stored target is nulled first, so a second unbind throws
 * IllegalStateException instead of repeating the work.
 */
package com.vallenix.android.studyplan.plandetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;

import unnamed.ViewFinder;
import unnamed.R;

public class PlanDetailActivity_ViewBinding implements Unbinder {
  private PlanDetailActivity target;

  @UiThread
  public PlanDetailActivity_ViewBinding(PlanDetailActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ActionBar.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
