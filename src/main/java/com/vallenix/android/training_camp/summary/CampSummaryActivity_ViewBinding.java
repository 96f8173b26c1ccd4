/*
 * Connects the summary activity's recyclerView and titleBar fields to the views with ids
 * recyclerview and title_bar in the given source view, and clears both fields on unbind.
 */
package com.vallenix.android.training_camp.summary;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class CampSummaryActivity_ViewBinding implements Unbinder {
  private CampSummaryActivity target;

  @UiThread
  public CampSummaryActivity_ViewBinding(CampSummaryActivity target, View source) {
    this.target = target;

    // The field name is passed along with the view id and the expected class for each lookup.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CampSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared here first, a second unbind call throws instead of repeating the
    // cleanup.
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
