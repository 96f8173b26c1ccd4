/*
 * Binds winners into one of two layouts registered in the constructor: item type 0 uses
 * item_winner_top and item type 1 uses item_winner_bottom. Each bind fills in the avatar, the name
 * and the formatted prize from the winner and its user.
 */
package com.live.puzzle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.live.puzzle.R;
import com.live.puzzle.model.User;
import com.live.puzzle.model.Winner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MultiItemQuickAdapter;
import unnamed.QuickViewHolder;

public class WinnerAdapter extends MultiItemQuickAdapter<Winner, QuickViewHolder> {

    public static List<Winner> getSampleData(int size) {
        List<Winner> winners = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each loop pass adds one winner built with 0 and one built with 1, and one more built
            // with 0 is appended after the loop. So size 2 yields five items: 0, 1, 0, 1, 0.
            winners.add(new Winner(0, 100, new User("name", 1, "")));
            winners.add(new Winner(1, 140, new User("name", 1, "")));
        }
        winners.add(new Winner(0, 100, new User("name", 1, "")));
        return winners;
    }

    public WinnerAdapter(final int size) {
        super(getSampleData(size));

        addItemType(0, R.layout.item_winner_top);
        addItemType(1, R.layout.item_winner_bottom);
    }

    @Override
    protected void convert(QuickViewHolder holder, Winner winner) {
        if (winner == null) {
            return;
        }
        // A winner without a user is left unbound, because the avatar and the name both come from
        // the user.
        if (winner.getUser() == null) {
            return;
        }
        ImageView ivAvatar = (ImageView) holder.getView(R.id.ivAvatar);
        TextView tvNick = (TextView) holder.getView(R.id.tvNick);
        TextView tvPrize = (TextView) holder.getView(R.id.tvPrize);

        ImageLoader.with(mContext).load(winner.getUser().getAvatarUrl()).apply(new ImageOptions().placeholder(R.drawable.live_puzzle_avatar_default).circleCrop()).into(ivAvatar);

        tvNick.setText(winner.getUser().getUsername());
        tvPrize.setText("" + winner.getMoneyStr(winner.getPrize()));
    }
}
