package com.vallenix.android.moment.post.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.list.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

import unnamed.AppResources2;
import unnamed.PostActionMenu;
import unnamed.UiHelper;

/**
 * The post at the top of the detail page: the full post item, then the "comments" heading that
 * shows only while the post has comments below it. Videos show as their cover here and play in
 * their own page, so there is never a video playing in this row.
 */
public class PostDetailViewHolder extends RecyclerView.ViewHolder {
    private final PostViewHolder postHolder;
    private final TextView commentsLabel;

    public PostDetailViewHolder(ViewGroup parent) {
        this(new LinearLayout(parent.getContext()), parent);
    }

    private PostDetailViewHolder(LinearLayout root, ViewGroup parent) {
        super(root);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View postView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.LayoutRes2.moment_post_item_view, root, false);
        root.addView(postView);
        postHolder = new PostViewHolder(postView);

        commentsLabel = new TextView(parent.getContext());
        commentsLabel.setText("评论");
        int padding = UiHelper.dpToPx(15);
        commentsLabel.setPadding(padding, padding, padding, padding / 2);
        root.addView(commentsLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bind(Post post, PostActionMenu menu) {
        postHolder.bind(post, menu);
    }

    public void setCommentsVisible(boolean visible) {
        commentsLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when a playing video was paused; this row plays none, so false.
     */
    public boolean pauseVideoIfPlaying() {
        return false;
    }
}
