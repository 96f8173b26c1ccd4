/*
 * Connects AllCoursesFragment's @BindView fields to views in its inflated layout and later
 * releases them. The constructor looks up six ids in source and assigns each one to its field.
 * findRequiredView throws when an id is absent, and the typed variant also casts the view to the
 * expected class. unbind clears the same six fields and works only once per binding.
 */
package com.vallenix.android.ke.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.AppResources4;
import butterknife.internal.Utils;

public class AllCoursesFragment_ViewBinding implements Unbinder {
  private AllCoursesFragment target;

  @UiThread
  public AllCoursesFragment_ViewBinding(AllCoursesFragment target, View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, AppResources4.id.container_root, "field 'rootContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, AppResources4.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, AppResources4.id.close_btn, "field 'closeBtn'", TextView.class);
    target.maskArea = Utils.findRequiredView(source, AppResources4.id.mask_area, "field 'maskArea'");
    target.placeHolderView = Utils.findRequiredView(source, AppResources4.id.place_holder, "field 'placeHolderView'");
    target.divider = Utils.findRequiredView(source, AppResources4.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCoursesFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.recyclerView = null;
    target.closeBtn = null;
    target.maskArea = null;
    target.placeHolderView = null;
    target.divider = null;
  }
}
