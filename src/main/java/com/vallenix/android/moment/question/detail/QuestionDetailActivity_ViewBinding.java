/*
 * Links the activity's two view fields to views found by id under the given root, and clears them
 * again on unbind. unbind works once: it nulls its target reference, and a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.moment.question.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.comment.CommentActionsView;

import unnamed.R;
import unnamed.ViewFinder;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
    private QuestionDetailActivity target;

    @UiThread
    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
        this.target = target;
        // The activity's fields are package-private, so this class in the same package can assign
        // them directly.
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.commentActionsView = ViewFinder.findRequiredViewAsType(source, R.id.comment_actions_view, "field 'commentActionsView'", CommentActionsView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.commentActionsView = null;
    }
}
