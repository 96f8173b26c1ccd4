/*
 * Binds the five views of PKRankItemView's row layout (rank, avatar, badge, name and win count)
 * into its fields by id. It clears them on unbind, which may run only once.
 */
package com.vallenix.android.module.pk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PKRankItemView_ViewBinding implements Unbinder {
  private PKRankItemView target;

  @UiThread
  public PKRankItemView_ViewBinding(PKRankItemView target, View source) {
    this.target = target;

    target.rankView = ViewFinder.findRequiredView(source, R.id.rank, "field 'rankView'", TextView.class);
    target.avatarView = ViewFinder.findRequiredView(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.avatarSignView = ViewFinder.findRequiredView(source, R.id.avatar_sign, "field 'avatarSignView'", ImageView.class);
    target.nameView = ViewFinder.findRequiredView(source, R.id.name, "field 'nameView'", TextView.class);
    target.winCountView = ViewFinder.findRequiredView(source, R.id.win_count, "field 'winCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKRankItemView target = this.target;
    // Throws on a second unbind, since the first call nulls target before it clears the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After clearing, bindUser would fail on the null views until the item is bound again.
    target.rankView = null;
    target.avatarView = null;
    target.avatarSignView = null;
    target.nameView = null;
    target.winCountView = null;
  }
}
