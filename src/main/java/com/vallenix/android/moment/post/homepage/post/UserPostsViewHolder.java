/*
 * Row view holder for the user post list. It inflates the item layout and binds its four annotated
 * views, then hands the post body and action bar to PostContentViewHolder and
 * PostActionsViewHolder, both built on the same item view. bind fills the date badge and read
 * count itself and passes the post and action menu on to both sub-holders.
 */
package com.vallenix.android.moment.post.homepage.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.list.viewholder.PostActionsViewHolder;
import com.vallenix.android.moment.list.viewholder.PostContentViewHolder;
import com.vallenix.android.moment.post.data.Post;

import java.util.Calendar;

import unnamed.AppResources2;
import unnamed.PostActionMenu;

public class UserPostsViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView dayOfMonth;
    @BindView
    TextView month;
    @BindView
    View actions;
    @BindView
    TextView viewCount;

    private PostContentViewHolder contentHolder;
    private PostActionsViewHolder actionsHolder;

    public UserPostsViewHolder(ViewGroup parent) {
        // Inflates without attaching, since RecyclerView attaches row views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.moment_post_main_page_item, parent, false));

        ButterKnife.bind(this, itemView);

        contentHolder = new PostContentViewHolder(itemView);
        actionsHolder = new PostActionsViewHolder(itemView);
    }

    /**
     * The date uses the device's default time zone. Calendar.MONTH is zero based, hence the +1: a
     * post issued on 5 March shows "5" and "/ 3月".
     */
    public void bind(Post post, PostActionMenu postActionMenu) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(post.getIssuedTime());

        int month = cal.get(Calendar.MONTH) + 1;
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        this.dayOfMonth.setText(String.valueOf(dayOfMonth));
        this.month.setText(String.format("/ %d月", month));

        viewCount.setText(String.valueOf(post.getReadNum()));
        // Tapping the actions view calls the menu's onReport callback. The listener is replaced on
        // every bind, so a recycled row always acts on its current post.
        actions.setOnClickListener(v -> onActionsClick(postActionMenu, post, v));

        contentHolder.bind(post, postActionMenu);
        actionsHolder.bind(post, postActionMenu);
    }

    private static void onActionsClick(PostActionMenu postActionMenu, Post post, View view) {
        postActionMenu.onReport.apply(post);
    }
}
