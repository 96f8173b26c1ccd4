/*
 * Fills the header of a post row: avatar, VIP icon, name, relative issue time, author badges, an
 * optional overflow button and a follow button. A tap on the avatar opens the author's home
 * through menu.onHomeOpen, the overflow goes to menu.onReport, and a follow tap restyles the
 * button and passes the post to menu.onAction. Follow visibility combines the post's relation with
 * FollowCache and the signed-in user's id from UserSession.
 */
package com.vallenix.android.moment.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.article.view.FollowButton;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.user.data.UserRelation;

import unnamed.UserSession;
import unnamed.AuthListHelper;
import unnamed.FollowCache;
import unnamed.FollowButtonHelper;
import unnamed.PostActionMenu;
import unnamed.MomentViews;
import unnamed.TimeFormatter3;
import unnamed.VipIconBinder;
import unnamed.Transformer;

public class PostUserInfoViewHolder extends RecyclerView.ViewHolder {

    @BindView
    ImageView avatar;
    @BindView
    ImageView vipIcon;
    @BindView
    TextView name;
    @BindView
    View actions;
    @BindView
    TextView time;
    @BindView
    FollowButton followButton;
    @BindView
    RecyclerView authListView;

    public PostUserInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Post post, final PostActionMenu menu) {
        MomentViews.loadPostAvatar(post, avatar);
        VipIconBinder.setVipIcon(vipIcon, post.getUserInfo().getUserRole());
        name.setText(post.getUserInfo().getDisplayName());
        time.setText(TimeFormatter3.formatRelativeTime(post.getIssuedTime()));
        bindFollowButton(post, followButton, menu.onAction);
        AuthListHelper.bindUserAuths(post.getUserInfo(), authListView);

        avatar.setOnClickListener(v -> onAvatarClick(menu, post, v));

        // The overflow button appears only when the menu supplies a report callback; otherwise it
        // is hidden.
        if (menu.onReport != null) {
            actions.setVisibility(View.VISIBLE);
            actions.setOnClickListener(v -> onActionsClick(menu, post, v));
        } else {
            actions.setVisibility(View.GONE);
        }
    }

    private static void onAvatarClick(PostActionMenu menu, Post post, View v) {
        menu.onHomeOpen.apply(post.getUserInfo().getUserId());
    }

    private static void onActionsClick(PostActionMenu menu, Post post, View v) {
        menu.onReport.apply(post);
    }

    private void bindFollowButton(Post post,
            final FollowButton followButton,
            Transformer<Post, Boolean> onAction) {
        UserRelation userRelation = post.getUserRelation();
        // Never offer following the current user
        if (userRelation != null
                && (userRelation.getTargetId() == 0
                || userRelation.getTargetId() != UserSession.getInstance().getUserId())) {
            // A target id of 0 still shows the button; only a nonzero id equal to the session
            // user's id takes the hiding branch.
            FollowButtonHelper.bindFollowButton(followButton, userRelation);
            followButton.setOnClickListener(v -> onFollowClick(followButton, userRelation, onAction, post, v));

            // Example: the relation says followed but the cache has no entry for this user, so the
            // button is hidden; the relation says followed and the cache agrees, or the relation
            // says not followed, so the button is shown.
            boolean followed = post.getUserInfo() != null
                    && FollowCache.isFollowed(post.getUserInfo().getUserId());
            if (userRelation.isFollow() && !followed) {
                hideFollowButton();
            } else {
                showFollowButton();
            }

        } else {
            hideFollowButton();
        }
    }

    private static void onFollowClick(FollowButton followButton,
            UserRelation userRelation,
            Transformer<Post, Boolean> onAction, Post post, View v) {
        // Restyles the button with the flag set to true before onAction receives the post.
        FollowButtonHelper.bindFollowButtonWithFlag(followButton, userRelation, true);
        onAction.apply(post);
    }

    /**
     * Used for a trimmed header: hides the overflow and follow buttons but keeps the avatar, name
     * and time.
     */
    public void hide() {
        actions.setVisibility(View.GONE);
        hideFollowButton();
    }

    private void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
    }

    public void hideFollowButton() {
        followButton.setVisibility(View.GONE);
    }
}
