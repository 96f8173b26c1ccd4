/*
 * Assigns the four view fields of a HistoryItemViewHolder from its item view by resource id, then
 * clears them again in unbind. The stored target doubles as the cleared flag.
 */
package com.vallenix.android.studyplan.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import unnamed.ViewFinder;
import unnamed.R;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind.
   */
  private HistoryItemViewHolder target;

  @UiThread
  public HistoryItemViewHolder_ViewBinding(HistoryItemViewHolder target, View source) {
    this.target = target;

    target.title = ViewFinder.findRequiredViewAsType(source, R.id.history_item_title, "field 'title'", TextView.class);
    target.time = ViewFinder.findRequiredViewAsType(source, R.id.history_item_time, "field 'time'", TextView.class);
    target.progressText = ViewFinder.findRequiredViewAsType(source, R.id.history_item_progress_text, "field 'progressText'", TextView.class);
    target.progressBar = ViewFinder.findRequiredViewAsType(source, R.id.history_item_progress_bar, "field 'progressBar'", RoundCornerProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemViewHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call is rejected by the null check above.
    this.target = null;

    target.title = null;
    target.time = null;
    target.progressText = null;
    target.progressBar = null;
  }
}
