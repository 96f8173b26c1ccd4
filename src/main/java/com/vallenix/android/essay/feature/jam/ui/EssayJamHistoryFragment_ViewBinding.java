/*
 * Assigns the fragment's empty-state container and text view from the inflated source view, and
 * nulls them again on unbind. unbind may be called only once; a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class EssayJamHistoryFragment_ViewBinding implements Unbinder {
  private EssayJamHistoryFragment target;

  @UiThread
  public EssayJamHistoryFragment_ViewBinding(EssayJamHistoryFragment target, View source) {
    this.target = target;

    target.emptyContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
    target.emptyView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayJamHistoryFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so a repeated unbind finds null and throws above.
    this.target = null;

    target.emptyContainer = null;
    target.emptyView = null;
  }
}
