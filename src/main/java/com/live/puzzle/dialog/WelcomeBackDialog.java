/*
 * A fixed-text notice dialog. getInstance gives it the same cancel, color and 20 dp radius
 * settings as ReviveDialog, plus a title and a message that the newline splits into two lines. The
 * two overrides supply its layout and image.
 */
package com.live.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.live.puzzle.R;

import unnamed.DimenUtils;

public class WelcomeBackDialog extends LateDialog {

    public static WelcomeBackDialog getInstance(){
        WelcomeBackDialog dialog = new WelcomeBackDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp2px(20.0F));
        dialog.setTitle("欢迎回来");
        dialog.setMessage("你错过了答题时间\n只能围观和发弹幕了~");
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_welcome_back, parent, false);
    }

    @Override
    public int getImageRes() {
        return R.drawable.img_welcomeback;
    }
}
