/*
 * Builds one full post row from three sub-holders that share the same inflated view: user header,
 * content and action counters. bind forwards the post and menu to each of them in that order. hide
 * trims the row by hiding the header actions, the counters and the divider.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.post.data.Post;

import unnamed.AppResources2;
import unnamed.PostActionMenu;

public class PostViewHolder extends RecyclerView.ViewHolder {

    private PostUserInfoViewHolder userInfoHolder;
    private PostContentViewHolder contentHolder;
    private PostActionsViewHolder actionsHolder;
    @BindView
    View divider;

    /**
     * Inflates the row layout without attaching it, leaving attachment to the RecyclerView.
     */
    public PostViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.LayoutRes2.moment_post_item_view, parent, false));
    }

    public PostViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // Each sub-holder binds against the same root view and finds its own ids within the one
        // layout.
        userInfoHolder = new PostUserInfoViewHolder(view);
        contentHolder = new PostContentViewHolder(view);
        actionsHolder = new PostActionsViewHolder(view);
    }

    public void bind(final Post post, final PostActionMenu menu) {
        userInfoHolder.bind(post, menu);
        contentHolder.bind(post, menu);
        actionsHolder.bind(post, menu);
    }

    public void hide() {
        userInfoHolder.hide();
        actionsHolder.hideCountGroup();
        divider.setVisibility(View.GONE);
    }
}
