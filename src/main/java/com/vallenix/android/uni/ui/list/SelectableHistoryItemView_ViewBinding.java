/*
 * Connects SelectableHistoryItemView's selection icon field to its view. The constructor looks the
 * view up by id in the source view and assigns it to the target, and unbind clears both the field
 * and its own reference to the target.
 */
package com.vallenix.android.uni.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class SelectableHistoryItemView_ViewBinding implements Unbinder {
  private SelectableHistoryItemView target;

  @UiThread
  public SelectableHistoryItemView_ViewBinding(SelectableHistoryItemView target, View source) {
    this.target = target;

    target.selectStatusView = ViewFinder.findRequiredViewAsType(source, R.id.select_status, "field 'selectStatusView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectableHistoryItemView target = this.target;
    // A second unbind throws, because the first one already set the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectStatusView = null;
  }
}
