/*
 * Looks up the row's five child views by id in the source view and assigns them to the item view's
 * fields. On unbind it nulls those fields and drops the target. unbind works once and throws
 * IllegalStateException on any later call.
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

public class EssayJamHistoryItemView_ViewBinding implements Unbinder {
  private EssayJamHistoryItemView target;

  @UiThread
  public EssayJamHistoryItemView_ViewBinding(EssayJamHistoryItemView target, View source) {
    this.target = target;

    // Each id must resolve to a view of the given class in the source layout: paper_title,
    // check_time and score_view are TextViews, score_container is a ViewGroup, and unfinished_view
    // is a TextView.
    target.paperTitleView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.paper_title, "field 'paperTitleView'", TextView.class);
    target.checkTimeView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.check_time, "field 'checkTimeView'", TextView.class);
    target.scoreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_view, "field 'scoreView'", TextView.class);
    target.scoreContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.score_container, "field 'scoreContainer'", ViewGroup.class);
    target.unfinishedView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.unfinished_view, "field 'unfinishedView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayJamHistoryItemView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a second unbind sees null and throws, and the binding no longer
    // holds the item view.
    this.target = null;

    // All five bound fields are nulled, so the item view must not call bindReport after unbind.
    target.paperTitleView = null;
    target.checkTimeView = null;
    target.scoreView = null;
    target.scoreContainer = null;
    target.unfinishedView = null;
  }
}
