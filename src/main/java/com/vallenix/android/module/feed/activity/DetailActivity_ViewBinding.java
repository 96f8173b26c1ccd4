/*
 * Fills DetailActivity's view fields from the source view by resource id: the title bar, list,
 * input, comment button, action bar, comment counter, and favorite and share buttons. unbind sets
 * every field back to null and clears the target, so the binding can be used once. Calling unbind
 * a second time throws IllegalStateException.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources5;
import unnamed.ViewFinder;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null once unbind runs.
   */
  private DetailActivity target;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    // The title bar uses the feed_detail_title_bar id; the remaining views use the ids named after
    // their fields.
    target.titleBar = ViewFinder.findView(source, AppResources5.ViewIds.feed_detail_title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findView(source, AppResources5.ViewIds.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.commentListView = ViewFinder.findView(source, AppResources5.ViewIds.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
    // Found without a class argument, so it is returned as a plain View.
    target.actionBarDivider = ViewFinder.findView(source, AppResources5.ViewIds.action_bar_divider, "field 'actionBarDivider'");
    target.inputView = ViewFinder.findView(source, AppResources5.ViewIds.input, "field 'inputView'", EditText.class);
    target.addCommentBtn = ViewFinder.findView(source, AppResources5.ViewIds.add_comment_btn, "field 'addCommentBtn'", TextView.class);
    // The action and comment containers are typed only as ViewGroup, so any layout type in the
    // resource fits.
    target.actionContainer = ViewFinder.findView(source, AppResources5.ViewIds.action_container, "field 'actionContainer'", ViewGroup.class);
    target.commentContainer = ViewFinder.findView(source, AppResources5.ViewIds.comment_container, "field 'commentContainer'", ViewGroup.class);
    target.commentIconView = ViewFinder.findView(source, AppResources5.ViewIds.comment_icon, "field 'commentIconView'", ImageView.class);
    target.commentNumberView = ViewFinder.findView(source, AppResources5.ViewIds.comment_number, "field 'commentNumberView'", TextView.class);
    target.favoriteBtn = ViewFinder.findView(source, AppResources5.ViewIds.favorite_btn, "field 'favoriteBtn'", ImageView.class);
    target.shareBtn = ViewFinder.findView(source, AppResources5.ViewIds.share_btn, "field 'shareBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // Guards against a second unbind, after which the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity holds no views after
    // unbinding.
    target.titleBar = null;
    target.contentContainer = null;
    target.commentListView = null;
    target.actionBarDivider = null;
    target.inputView = null;
    target.addCommentBtn = null;
    target.actionContainer = null;
    target.commentContainer = null;
    target.commentIconView = null;
    target.commentNumberView = null;
    target.favoriteBtn = null;
    target.shareBtn = null;
  }
}
