/*
 * Renders one followed user as a list row: avatar, role icon, name, post count, follow button and
 * an authorisation list. The constructor inflates the row and binds its views; bind fills them
 * from a FollowItem and wires the avatar and follow button to callbacks supplied by the caller.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.article.view.FollowButton;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.Locale;

import unnamed.AppResources2;
import unnamed.AuthListHelper;
import unnamed.FollowButtonHelper;
import unnamed.MomentViews;
import unnamed.Transformer;
import unnamed.VipIconBinder;

public class UserFollowsViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView avatar;
    @BindView
    ImageView vipIcon;
    @BindView
    TextView name;
    @BindView
    TextView postCount;
    @BindView
    FollowButton followButton;
    @BindView
    RecyclerView authListView;

    public UserFollowsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                AppResources2.LayoutRes2.moment_follow_item, parent, false));
        // Binds the annotated fields to views in the inflated row so bind can use them.
        ButterKnife.bind(this, itemView);
    }

    public void bind(FollowItem data,
                     Transformer<FollowItem, Boolean> followCallback,
                     Transformer<FollowItem, Boolean> avatarCallback) {
        UserInfo user = data.getUserInfo();
        // Rows are recycled, so when user info is missing the avatar click, image and name are
        // cleared rather than left over from a previous item.
        if (user != null) {
            avatar.setOnClickListener(v -> {
                invokeCallback(avatarCallback, data, v);
            });
            MomentViews.loadAvatar(user, avatar);
            VipIconBinder.setVipIcon(vipIcon, user.getUserRole());
            name.setText(user.getDisplayName());
        } else {
            avatar.setOnClickListener(null);
            avatar.setImageDrawable(null);
            name.setText(null);
        }
        // Shows the post count followed by a fixed label, e.g. 12 gives "12 · 动态"; Locale.CHINA
        // fixes the number formatting.
        postCount.setText(String.format(Locale.CHINA, "%d · 动态", data.getPostNum()));
        FollowButtonHelper.bindFollowButton(followButton, data.getUserRelation());
        // The listener captures this call's item, so each rebind replaces it with the current
        // row's data.
        followButton.setOnClickListener(v -> {
            onFollowClicked(data, followCallback, v);
        });
        AuthListHelper.bindUserAuths(user, authListView);
    }

    private static void invokeCallback(
            Transformer<FollowItem, Boolean> callback,
            FollowItem data,
            View v
    ) {
        // Passes the clicked item to the caller's callback; the returned flag is not used here.
        Boolean isHandleUp = callback.apply(data);
    }

    private void onFollowClicked(FollowItem data,
                                 Transformer<FollowItem, Boolean> callback,
                                 View v) {
        // Redraws the button with the extra flag set before handing the item to the callback, so
        // the button changes as soon as it is tapped.
        FollowButtonHelper.bindFollowButtonWithFlag(followButton, data.getUserRelation(), true);
        callback.apply(data);
    }
}
