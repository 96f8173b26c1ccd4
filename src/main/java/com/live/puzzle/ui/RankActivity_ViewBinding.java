/*
 * Binds the views of RankActivity's layout to the activity's fields and clears them again. The
 * one-argument constructor looks the views up under the activity's window decor view, while the
 * two-argument form accepts any root view. Each field is filled through ViewFinder by id with the
 * expected view type. unbind can succeed only once per binding: it nulls the stored target first,
 * so a second call finds null and throws.
 */
package com.live.puzzle.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ViewFinder;

public class RankActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private RankActivity target;

  @UiThread
  public RankActivity_ViewBinding(RankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankActivity_ViewBinding(RankActivity target, View source) {
    // The lookups below write straight into the activity's fields, so those fields cannot be
    // private to RankActivity.
    this.target = target;

    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.btnBack = ViewFinder.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvIndex = ViewFinder.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    target.ivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNick = ViewFinder.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
    target.tvBalance = ViewFinder.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field keeps the activity from holding views after teardown.
    target.mRecyclerView = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.tvIndex = null;
    target.ivAvatar = null;
    target.tvNick = null;
    target.tvBalance = null;
  }
}
