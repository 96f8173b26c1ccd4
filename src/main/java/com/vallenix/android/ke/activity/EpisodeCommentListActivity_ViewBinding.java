/*
 * Binds the comment list screen's views to its fields from the inflated layout and releases them
 * again. The constructor looks up each id with ViewFinder.find, passing a field label and, for
 * most fields, a target class. unbind nulls those same fields, and calling it a second time throws
 * IllegalStateException.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeCommentListActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    private EpisodeCommentListActivity target;

    @UiThread
    public EpisodeCommentListActivity_ViewBinding(EpisodeCommentListActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.find(source, AppResources4.id.title_bar, "field 'titleBar'", TitleBar.class);
        // No class is passed for this field, matching the plain View type it is declared with.
        target.commentInputView = ViewFinder.find(source, AppResources4.id.comment_input, "field 'commentInputView'");
        target.commentListView = ViewFinder.find(source, AppResources4.id.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
        target.commentListContainer = ViewFinder.find(source, AppResources4.id.comment_list_container, "field 'commentListContainer'", ViewGroup.class);
        target.emptyCommentTip = ViewFinder.find(source, AppResources4.id.episode_empty_comment_tip, "field 'emptyCommentTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeCommentListActivity target = this.target;
        // Guards against a double unbind: the first call clears target, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.commentInputView = null;
        target.commentListView = null;
        target.commentListContainer = null;
        target.emptyCommentTip = null;
    }
}
