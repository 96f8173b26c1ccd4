/*
 * Connects ArticleCommentView's sixteen view fields to the views of an inflated layout, and
 * disconnects them again. The constructor looks each one up by resource id inside source and
 * writes it straight into the target's package-private field. The lookups pass the expected class
 * for every field except the two plain View fields. The string given with each lookup names the
 * field it fills. unbind reverses this and can run only once per instance.
 */
package com.vallenix.android.module.feed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class ArticleCommentView_ViewBinding implements Unbinder {
    /**
     * Held only until unbind. Null afterwards marks the bindings as cleared.
     */
    private ArticleCommentView target;

    @UiThread
    public ArticleCommentView_ViewBinding(ArticleCommentView target, View source) {
        this.target = target;

        target.avatarView = ViewFinder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.officialSignView = ViewFinder.findRequiredViewAsType(source, R.id.official_sign, "field 'officialSignView'", ImageView.class);
        target.userNameView = ViewFinder.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.commentLikeContainer = ViewFinder.findRequiredViewAsType(source, R.id.comment_like_container, "field 'commentLikeContainer'", LinearLayout.class);
        target.commentLikeIconView = ViewFinder.findRequiredViewAsType(source, R.id.comment_like_icon, "field 'commentLikeIconView'", ImageView.class);
        target.commentLikeNumView = ViewFinder.findRequiredViewAsType(source, R.id.comment_like_num, "field 'commentLikeNumView'", TextView.class);
        target.expandableTextView = ViewFinder.findRequiredViewAsType(source, R.id.expand_collapse_text, "field 'expandableTextView'", ExpandableTextView.class);
        target.secondaryCommentContainer = ViewFinder.findRequiredViewAsType(source, R.id.secondary_comment_container, "field 'secondaryCommentContainer'", LinearLayout.class);
        target.secondaryCommentView = ViewFinder.findRequiredViewAsType(source, R.id.secondary_comment, "field 'secondaryCommentView'", TextView.class);
        target.viewAllReplyView = ViewFinder.findRequiredViewAsType(source, R.id.view_all_reply, "field 'viewAllReplyView'", TextView.class);
        target.createTimeView = ViewFinder.findRequiredViewAsType(source, R.id.create_time, "field 'createTimeView'", TextView.class);
        target.replayCommentView = ViewFinder.findRequiredViewAsType(source, R.id.replay_comment, "field 'replayCommentView'", TextView.class);
        target.deleteBtn = ViewFinder.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
        // topPaddingView and bottomDividerView are typed as plain View, so they use
        // findRequiredView with no class argument.
        target.topPaddingView = ViewFinder.findRequiredView(source, R.id.top_padding, "field 'topPaddingView'");
        target.bottomDividerView = ViewFinder.findRequiredView(source, R.id.bottom_divider, "field 'bottomDividerView'");
        target.authListView = ViewFinder.findRequiredViewAsType(source, R.id.auth_list_view, "field 'authListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied into a local so the field can be cleared first. A second unbind
        // then finds null and throws IllegalStateException instead of nulling the fields again.
        ArticleCommentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the row no longer holds the views
        // this binding found.
        target.avatarView = null;
        target.officialSignView = null;
        target.userNameView = null;
        target.commentLikeContainer = null;
        target.commentLikeIconView = null;
        target.commentLikeNumView = null;
        target.expandableTextView = null;
        target.secondaryCommentContainer = null;
        target.secondaryCommentView = null;
        target.viewAllReplyView = null;
        target.createTimeView = null;
        target.replayCommentView = null;
        target.deleteBtn = null;
        target.topPaddingView = null;
        target.bottomDividerView = null;
        target.authListView = null;
    }
}
