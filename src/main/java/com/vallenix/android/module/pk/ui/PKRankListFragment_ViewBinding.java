/*
 * Binds the seven views of PKRankListFragment's layout into the fragment's fields by id and clears
 * them on unbind. The views are the list, the own-rank card with its avatar, name, rank and win
 * count, and the empty container.
 */
package com.vallenix.android.module.pk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.R;
import unnamed.ViewFinder;

public class PKRankListFragment_ViewBinding implements Unbinder {
  private PKRankListFragment target;

  @UiThread
  public PKRankListFragment_ViewBinding(PKRankListFragment target, View source) {
    this.target = target;

    // Each lookup names the class of its field, and its result is assigned straight into that
    // field, so the class given must match the field's declared type.
    target.rankListView = ViewFinder.findRequiredView(source, R.id.rank_list, "field 'rankListView'", ListViewWithLoadMore.class);
    target.myRankCard = ViewFinder.findRequiredView(source, R.id.my_rank_card, "field 'myRankCard'", ConstraintLayout.class);
    target.myAvatarView = ViewFinder.findRequiredView(source, R.id.my_avatar, "field 'myAvatarView'", ImageView.class);
    target.myNameView = ViewFinder.findRequiredView(source, R.id.my_name, "field 'myNameView'", TextView.class);
    target.myRankView = ViewFinder.findRequiredView(source, R.id.my_rank, "field 'myRankView'", TextView.class);
    target.myWinCountView = ViewFinder.findRequiredView(source, R.id.my_win_count, "field 'myWinCountView'", TextView.class);
    target.emptyContainer = ViewFinder.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKRankListFragment target = this.target;
    // A second unbind throws, because the first nulls target before it clears the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Once cleared, any fragment method that touches these views would fail until the views are
    // bound again.
    target.rankListView = null;
    target.myRankCard = null;
    target.myAvatarView = null;
    target.myNameView = null;
    target.myRankView = null;
    target.myWinCountView = null;
    target.emptyContainer = null;
  }
}
