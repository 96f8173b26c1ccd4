/*
 * Finds the activity's list and comment action bar by id in the given root view and assigns them
 * to its fields. unbind clears both fields and the target.
 */
package com.vallenix.android.moment.post.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.comment.CommentActionsView;

import unnamed.R;
import unnamed.ViewFinder;

public class PostDetailActivity_ViewBinding implements Unbinder {
    private PostDetailActivity target;

    @UiThread
    public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
        this.target = target;

        target.recyclerView = ViewFinder.find(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.commentActionsView = ViewFinder.find(source, R.id.comment_actions_view, "field 'commentActionsView'", CommentActionsView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PostDetailActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.commentActionsView = null;
    }
}
