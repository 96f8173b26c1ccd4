/*
 * Reuses RecordDialog's layout and behavior, changing only the preset texts to an elimination
 * notice and an invite-a-friend offer of an extra revival card.
 */
package com.live.puzzle.dialog;

import android.graphics.Color;

import unnamed.DimenUtils;

/**
 * 你被淘汰了
 */
public class OutShareDialog extends RecordDialog {

    public static OutShareDialog getInstance() {
        OutShareDialog dialog = new OutShareDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp(20.0F));
        dialog.setTitle("你被淘汰了");
        dialog.setMessage("邀请好友注册\n你和Ta都将获得一个额外复活卡");
        return dialog;
    }
}
