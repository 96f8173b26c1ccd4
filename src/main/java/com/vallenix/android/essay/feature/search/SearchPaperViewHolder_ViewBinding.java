/*
 * Connects the paper row's single UbbView field to the row view and nulls it in unbind, which may
 * run only once.
 */
package com.vallenix.android.essay.feature.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ubb.UbbView;

import unnamed.R;
import unnamed.ViewFinder;

public class SearchPaperViewHolder_ViewBinding implements Unbinder {
  private SearchPaperViewHolder target;

  @UiThread
  public SearchPaperViewHolder_ViewBinding(SearchPaperViewHolder target, View source) {
    this.target = target;

    target.paperTitleView = ViewFinder.findRequiredViewAsType(source, R.id.paper_title_view, "field 'paperTitleView'", UbbView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPaperViewHolder target = this.target;
    // target is cleared on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paperTitleView = null;
  }
}
