/*
 * Draws one leaderboard row from a PKUser. The row holds the rank number, a circle-cropped avatar
 * with a default placeholder, the nickname and the win count. A medal badge sits over the avatar
 * for ranks one to three.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.pk.data.PKUser;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.R;

public class PKRankItemView extends FrameLayout {

    /**
     * Badge drawables keyed by rank; only ranks 1, 2 and 3 have entries.
     */
    private static final SparseIntArray signResIds = new SparseIntArray();

    static {
        signResIds.put(1, R.drawable.pk_avatar_sign_no_1);
        signResIds.put(2, R.drawable.pk_avatar_sign_no_2);
        signResIds.put(3, R.drawable.pk_avatar_sign_no_3);
    }

    @BindView
    TextView rankView;

    @BindView
    ImageView avatarView;

    @BindView
    ImageView avatarSignView;

    @BindView
    TextView nameView;

    @BindView
    TextView winCountView;

    public PKRankItemView(@NonNull Context context) {
        this(context, null);
    }

    public PKRankItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKRankItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument inflate attaches the layout to this frame, so ButterKnife can then find
        // the child views on it.
        LayoutInflater.from(context).inflate(R.layout.pk_item_rank, this);
        ButterKnife.bind(this);
    }

    public void bindUser(PKUser user) {
        // The rank is printed as-is, so a rank of 0 or below shows that number.
        rankView.setText(String.valueOf(user.getRank()));

        ImageLoader.with(this).load(user.getHeadUrl()).apply(new ImageOptions()
                .circleCrop()
                .placeholder(R.drawable.pk_avatar_default)
        ).into(avatarView);

        // The range check keeps the lookup within the map's keys, because SparseIntArray.get
        // returns 0 for a missing key and 0 is not a drawable. Rank 2 gets pk_avatar_sign_no_2,
        // while rank 4 hides the badge.
        if (user.getRank() > 0 && user.getRank() <= 3) {
            avatarSignView.setVisibility(View.VISIBLE);
            avatarSignView.setImageResource(signResIds.get(user.getRank()));
        } else {
            avatarSignView.setVisibility(View.GONE);
        }

        nameView.setText(user.getNickName());
        winCountView.setText(String.valueOf(user.getWinCount()));
    }
}
