/*
 * Looks up the three required views of MemberEpisodeListActivity under the given root view and
 * stores them in its fields, then clears them again on unbind. Each lookup is passed a description
 * naming its target field and the expected view class.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MemberEpisodeListActivity_ViewBinding implements Unbinder {
  private MemberEpisodeListActivity target;

  @UiThread
  public MemberEpisodeListActivity_ViewBinding(MemberEpisodeListActivity target, View source) {
    this.target = target;

    target.contentContainer = ViewFinder.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberEpisodeListActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the activity keeps no view references after unbinding.
    target.contentContainer = null;
    target.titleBar = null;
    target.listView = null;
  }
}
