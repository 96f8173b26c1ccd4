/*
 * Fills the eleven view fields of an ArticleDetailActivity from a source view and clears them on
 * unbind. The constructor finds each child by its id in AppResources2.IdRes2 through ViewFinder,
 * passing a label that names the field it fills. The controls it reaches are the title bar, the
 * content area, the comment list, the comment input and its button, and the comment, favorite and
 * share actions. unbind may run only once, after construction.
 */
package com.vallenix.android.moment.article.activity;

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

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it is set to null on unbind, which makes any later
     * unbind throw.
     */
    private ArticleDetailActivity target;

    @UiThread
    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.find(source, AppResources2.IdRes2.feed_detail_title_bar, "field 'titleBar'", TitleBar.class);
        target.contentContainer = ViewFinder.find(source, AppResources2.IdRes2.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.commentListView = ViewFinder.find(source, AppResources2.IdRes2.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
        // actionBarDivider is looked up without a view class, unlike the lookups around it.
        target.actionBarDivider = ViewFinder.find(source, AppResources2.IdRes2.action_bar_divider, "field 'actionBarDivider'");
        // The next two lookups give the comment input box and the button that submits the comment.
        target.inputView = ViewFinder.find(source, AppResources2.IdRes2.input, "field 'inputView'", EditText.class);
        target.addCommentBtn = ViewFinder.find(source, AppResources2.IdRes2.add_comment_btn, "field 'addCommentBtn'", TextView.class);
        target.actionContainer = ViewFinder.find(source, AppResources2.IdRes2.action_container, "field 'actionContainer'", ViewGroup.class);
        target.commentIconView = ViewFinder.find(source, AppResources2.IdRes2.comment_btn, "field 'commentIconView'", ImageView.class);
        target.commentNumberView = ViewFinder.find(source, AppResources2.IdRes2.comment_number, "field 'commentNumberView'", TextView.class);
        target.favoriteBtn = ViewFinder.find(source, AppResources2.IdRes2.favorite_btn, "field 'favoriteBtn'", ImageView.class);
        target.shareBtn = ViewFinder.find(source, AppResources2.IdRes2.share_btn, "field 'shareBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are reset, so
        // a repeat call fails fast at the null check.
        ArticleDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These resets mirror the constructor one for one; a field added there must also be
        // cleared here.
        target.titleBar = null;
        target.contentContainer = null;
        target.commentListView = null;
        target.actionBarDivider = null;
        target.inputView = null;
        target.addCommentBtn = null;
        target.actionContainer = null;
        target.commentIconView = null;
        target.commentNumberView = null;
        target.favoriteBtn = null;
        target.shareBtn = null;
    }
}
