/*
 * Binds the forward, comment and like counters of one post row and routes their taps to callbacks
 * in a PostActionMenu. bind fills the counts from the post and attaches the listeners. A like tap
 * updates the view optimistically, hands the post to menu.onEdit, and then logs an event chosen by
 * the post's liked flag at that moment.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.post.data.Post;

import unnamed.PostActionMenu;
import unnamed.MomentViews;
import unnamed.Statistics2;

public class PostActionsViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView forwardCountView;
    @BindView
    TextView commentCountView;
    @BindView
    TextView likeCountView;
    @BindView
    ImageView likeAnimView;
    @BindView
    View countGroup;

    public PostActionsViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Post post, final PostActionMenu menu) {
        forwardCountView.setText(String.valueOf(post.getForwardNum()));
        forwardCountView.setOnClickListener(v -> onForwardClick(menu, post, v));

        commentCountView.setText(String.valueOf(post.getCommentNum()));
        commentCountView.setOnClickListener(v -> onCommentClick(menu, post, v));

        likeCountView.setText(String.valueOf(post.getLikeNum()));
        likeCountView.setSelected(post.getLiked());
        likeCountView.setOnClickListener(v -> onLikeClick(post, menu, v));
    }

    private static void onForwardClick(PostActionMenu menu, Post post, View v) {
        // Forward is optional in the menu; without it the tap does nothing.
        if (menu.onForward != null) {
            menu.onForward.apply(post);
        }
    }

    private static void onCommentClick(PostActionMenu menu, Post post, View v) {
        menu.onDetail.apply(post);
        Statistics2.logEventWithId(30040108L);
    }

    private void onLikeClick(Post post, PostActionMenu menu, View v) {
        // The animation plays only on the change from not liked to liked.
        if (!post.getLiked()) {
            MomentViews.showLikeAnimation(likeAnimView, likeCountView);
        }
        // Optimistically show the toggled state before the callback runs
        likeCountView.setSelected(!post.getLiked());
        // Example: 10 likes and not liked shows 11; 10 likes and already liked shows 9. This
        // method does not change the post; the shown count comes from the post's current values.
        likeCountView.setText(String.valueOf(post.getLikeNum() + (post.getLiked() ? -1 : 1)));
        if (menu.onEdit != null) {
            menu.onEdit.apply(post);
        }

        // Read after onEdit ran, so the event id reflects any change the callback made to the
        // post's liked flag.
        Statistics2.logEventWithId(post.getLiked() ? 30040110L : 30040109L, new Object[0]);
    }

    /**
     * Hides the whole counter group, as PostViewHolder.hide does when trimming a row.
     */
    public void hideCountGroup() {
        countGroup.setVisibility(View.GONE);
    }
}
