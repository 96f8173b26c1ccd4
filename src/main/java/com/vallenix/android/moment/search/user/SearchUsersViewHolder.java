/*
 * A list row for one user in the search results, inflated from the follow item layout, with
 * ButterKnife binding its views. bind fills the avatar, VIP icon, name, fan and post count line,
 * follow button state and auth list from a UserMainPageInfo and attaches the click handlers. A
 * follow button tap redraws the button with its flag set before handing the item to the follow
 * callback.
 */
package com.vallenix.android.moment.search.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.article.view.FollowButton;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.Locale;

import unnamed.AppResources2;
import unnamed.AuthListHelper;
import unnamed.Consumer;
import unnamed.FollowButtonHelper;
import unnamed.MomentViews;
import unnamed.VipIconBinder;

public class SearchUsersViewHolder extends RecyclerView.ViewHolder {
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

    public SearchUsersViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes2.moment_follow_item, parent, false));
        // The views must be bound in the constructor, before bind reads any of them.
        ButterKnife.bind(this, itemView);
    }

    public void bind(UserMainPageInfo userMainPageInfo,
                     final Consumer<UserMainPageInfo, Boolean> followTap,
                     Consumer<UserMainPageInfo, Boolean> openUserHome) {
        final UserInfo info = userMainPageInfo.getUserInfo();
        // Without user info, the avatar, icon, name and avatar click listener are cleared.
        if (info != null) {
            avatar.setOnClickListener(v -> openUserHome.apply(userMainPageInfo));
            MomentViews.loadAvatar(info, avatar);
            VipIconBinder.setVipIcon(vipIcon, info.getUserRole());
            name.setText(info.getDisplayName());
        } else {
            avatar.setOnClickListener(null);
            avatar.setImageDrawable(null);
            vipIcon.setImageDrawable(null);
            name.setText(null);
        }
        // Locale.CHINA fixes digit formatting; 12 fans and 3 posts give "12 粉丝 · 3 动态".
        postCount.setText(String.format(Locale.CHINA, "%d 粉丝 · %d 动态", userMainPageInfo.getFanNum(), userMainPageInfo.getPostNum()));
        FollowButtonHelper.bindFollowButton(followButton, userMainPageInfo.getUserRelation());
        followButton.setOnClickListener(v -> onFollowButtonClick(userMainPageInfo, followTap, v));
        // info is passed even when null, leaving the empty case to AuthListHelper.
        AuthListHelper.bindUserAuths(info, authListView);
    }

    private void onFollowButtonClick(UserMainPageInfo userMainPageInfo, Consumer<UserMainPageInfo, Boolean> followTap, View v) {
        // The button is redrawn with its flag set before followTap runs, so the tap shows at once.
        FollowButtonHelper.bindFollowButtonWithFlag(followButton, userMainPageInfo.getUserRelation(), true);
        followTap.apply(userMainPageInfo);
    }
}
