/*
 * Shows the notice that a revive card was used automatically. getInstance builds a white dialog
 * with a 20 dp corner radius and a fixed title and message. Back presses and outside taps can
 * cancel it, and both the close and up buttons only dismiss it.
 */
package com.live.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.live.puzzle.R;

import unnamed.DimenUtils;

public class ReviveDialog extends LateDialog {

    public static ReviveDialog getInstance(){
        ReviveDialog dialog = new ReviveDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp2px(20.0F));
        dialog.setTitle("已为你自动复活");
        dialog.setMessage("已使用掉你的一个复活卡，你现在可以继续答题了。");
        return dialog;
    }

    @Override
    public int getImageRes() {
        return R.drawable.icon_share_heart;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_revive, parent, false);
    }

    @Override
    @OnClick
    public void onViewClicked(View view) {
        // Any other id falls through, and the dialog stays open.
        int id = view.getId();
        if (id == R.id.btnUp || id == R.id.btnClose) {
            dismiss();
        }
    }

    @Override
    public View.OnClickListener getUpListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
