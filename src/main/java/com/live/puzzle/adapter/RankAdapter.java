/*
 * Binds ranking rows with a position label, the user's name, the formatted prize and a circular
 * avatar. The sample list holds one blank Rank per requested size.
 */
package com.live.puzzle.adapter;

import android.widget.ImageView;

import com.live.puzzle.R;
import com.live.puzzle.model.Rank;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.BaseQuickAdapter;
import unnamed.QuickViewHolder;

public class RankAdapter extends BaseQuickAdapter<Rank, QuickViewHolder> {

    public static List<Rank> getSampleData(int size) {
        List<Rank> ranks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ranks.add(new Rank());
        }
        return ranks;
    }

    public RankAdapter(final int size) {
        super(R.layout.item_rank, getSampleData(size));
    }

    @Override
    protected void convert(QuickViewHolder holder, Rank rank) {
        // The label is the adapter position plus 3, so the first row reads "3" and the fifth reads
        // "7".
        holder.setText(R.id.tvIndex, "" + (holder.getAdapterPosition() + 3));

        String username = "";
        // Without a user, both the name and the avatar URL stay empty strings. The empty URL is
        // still passed to the image loader.
        if (rank.getUser() != null) {
            username = rank.getUser().getUsername();
        }
        holder.setText(R.id.tvNick, "" + username);
        holder.setText(R.id.tvBalance, "" + rank.getMoneyStr(rank.getPrize()));

        String avatarUrl = "";
        if (rank.getUser() != null) {
            avatarUrl = rank.getUser().getAvatarUrl();
        }
        ImageLoader.with(mContext).load(avatarUrl).apply(new ImageOptions().placeholder(R.drawable.live_puzzle_avatar_default).circleCrop()).into((ImageView) holder.getView(R.id.ivAvatar));
    }
}
