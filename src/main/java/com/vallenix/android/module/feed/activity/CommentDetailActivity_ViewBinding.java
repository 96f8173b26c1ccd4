/*
 * Looks up each view used by CommentDetailActivity in the source view by its resource id and
 * stores it in the activity's matching field. unbind clears those fields and drops the target. A
 * second unbind throws instead of clearing again.
 */
package com.vallenix.android.module.feed.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources5;
import unnamed.ViewFinder;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private CommentDetailActivity target;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    // The string argument labels the field being filled; the class argument sets the type the view
    // is returned as.
    target.titleBar = ViewFinder.findView(source, AppResources5.ViewIds.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.findView(source, AppResources5.ViewIds.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.commentListView = ViewFinder.findView(source, AppResources5.ViewIds.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
    target.inputView = ViewFinder.findView(source, AppResources5.ViewIds.input, "field 'inputView'", EditText.class);
    target.replyCommentBtn = ViewFinder.findView(source, AppResources5.ViewIds.reply_comment_btn, "field 'replyCommentBtn'", TextView.class);
    // No class argument is passed, so the divider is taken as a plain View, which matches the
    // field's type.
    target.inputDivider = ViewFinder.findView(source, AppResources5.ViewIds.input_divider, "field 'inputDivider'");
    target.inputContainer = ViewFinder.findView(source, AppResources5.ViewIds.input_container, "field 'inputContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    // Only one unbind is allowed per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
    target.titleBar = null;
    target.contentContainer = null;
    target.commentListView = null;
    target.inputView = null;
    target.replyCommentBtn = null;
    target.inputDivider = null;
    target.inputContainer = null;
  }
}
