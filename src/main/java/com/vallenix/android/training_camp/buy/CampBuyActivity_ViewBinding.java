/*
 * Binds CampBuyActivity's title bar and list by id under source; unbind nulls both fields and
 * throws if it is called a second time.
 */
package com.vallenix.android.training_camp.buy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.ViewFinder;
import unnamed.TrainingCampR.ViewIds;

public class CampBuyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  private CampBuyActivity target;

  @UiThread
  public CampBuyActivity_ViewBinding(CampBuyActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, ViewIds.title_bar, "field 'titleBar'", TitleBar.class);
    // The list is looked up by the id recyclerview, which the layout must keep.
    target.recyclerView = ViewFinder.find(source, ViewIds.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CampBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
