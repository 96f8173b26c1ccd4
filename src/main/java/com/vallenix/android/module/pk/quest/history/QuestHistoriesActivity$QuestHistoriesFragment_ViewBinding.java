/*
 * Assigns the list_view RecyclerView from the given root to QuestHistoriesFragment.recyclerView
 * when constructed, and nulls that field in unbind. The target reference is cleared before the
 * field, so any second unbind fails with IllegalStateException and does not touch the fragment
 * again.
 */
package com.vallenix.android.module.pk.quest.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestHistoriesActivity$QuestHistoriesFragment_ViewBinding implements Unbinder {
  private QuestHistoriesActivity.QuestHistoriesFragment target;

  @UiThread
  public QuestHistoriesActivity$QuestHistoriesFragment_ViewBinding(
      QuestHistoriesActivity.QuestHistoriesFragment target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestHistoriesActivity.QuestHistoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
