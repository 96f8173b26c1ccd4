/*
 * Winner variant of RecordDialog. The caller hands over a Winner with setWinner. After the
 * parent's setup, initView sets the title, builds a styled message from the winner's prize and
 * loads the avatar into ivTitle. setWinner must be called before the view is created, because
 * initView reads the winner only then.
 */
package com.live.puzzle.dialog;

import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.live.puzzle.R;
import com.live.puzzle.model.User;
import com.live.puzzle.model.Winner;

import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class WinDialog extends RecordDialog {

    private Winner winner;

    public static WinDialog getInstance(){
        WinDialog dialog = new WinDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp2px(20.0F));
        return dialog;
    }

    @Override
    public int getMarkupRes() {
        return R.drawable.live_puzzle_cup;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.tvTitle.setText("太棒了! 你赢了!");
        // With no winner, or a winner with no user, only the title changes; the message and image
        // keep their earlier content.
        if(getWinner() != null){
            User user = getWinner().getUser();
            if(user != null){
                String moneyText = user.getMoneyStr(getWinner().getPrize());
                CharSequence message = this.getShowText(user.getUsername(), moneyText, "快去告诉朋友们！");
                this.tvMessage.setText(message);

                ImageLoader.with(getActivity()).load(user.getAvatarUrl())
                        .apply(new ImageOptions().placeholder(R.drawable.live_puzzle_avatar_default).build())
                        .into(this.ivTitle);
            }
        }
    }

    // The nick name is not part of the styled text.
    private CharSequence getShowText(String nickName, String moneyText, String shareTip){
        // appendLine ends the money text with a line break, so it shows on its own line at 25 sp
        // in gold, above the 12 sp grey tip. The true flag makes both sizes sp.
        return new  SpanUtils()
                .appendLine(moneyText).setFontSize(25, true).setForegroundColor(Color.parseColor("#F9B81A"))
                .append(shareTip).setFontSize(12, true).setForegroundColor(Color.parseColor("#999999"))
                .create();
    }

    public Winner getWinner() {
        return winner;
    }

    public void setWinner(Winner winner) {
        this.winner = winner;
    }
}
