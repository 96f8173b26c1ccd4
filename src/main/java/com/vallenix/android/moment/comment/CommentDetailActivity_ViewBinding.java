/*
 * Binds CommentDetailActivity's seven view fields from source by id and clears them again on
 * unbind. Each field except inputDivider goes through ViewFinder.find with the class the field is
 * declared as. inputDivider is declared as a plain View and is looked up with findRequired, which
 * takes no class. unbind may run once: it drops its reference to the activity before nulling the
 * fields, so a second call finds null and throws IllegalStateException.
 */
package com.vallenix.android.moment.comment;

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

import unnamed.AppResources2.IdRes2;
import unnamed.ViewFinder;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  private CommentDetailActivity target;

  @UiThread
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
    target.contentContainer = ViewFinder.find(source, IdRes2.content_container, "field 'contentContainer'", RelativeLayout.class);
    target.commentListView = ViewFinder.find(source, IdRes2.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
    target.inputView = ViewFinder.find(source, IdRes2.input, "field 'inputView'", EditText.class);
    target.replyCommentBtn = ViewFinder.find(source, IdRes2.reply_comment_btn, "field 'replyCommentBtn'", TextView.class);
    // No class is passed here because a plain View needs no narrower type.
    target.inputDivider = ViewFinder.findRequired(source, IdRes2.input_divider, "field 'inputDivider'");
    target.inputContainer = ViewFinder.find(source, IdRes2.input_container, "field 'inputContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields are nulled is what makes the null check above catch a second
    // unbind.
    this.target = null;

    target.titleBar = null;
    target.contentContainer = null;
    target.commentListView = null;
    target.inputView = null;
    target.replyCommentBtn = null;
    target.inputDivider = null;
    target.inputContainer = null;
  }
}
