/*
 * Shows one styled toast at the top of the screen for quiz events, mapping each event type to a
 * background, an optional icon and a message. A single static toast is kept and reused: the same
 * message shows it again, while a different message cancels it and builds a new one. stopToast and
 * resumeToast flip a global switch that silences every show call in between.
 */
package com.live.puzzle.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.live.puzzle.R;

import unnamed.DimenUtils;

public class ToastManager {

    protected static Toast toast = null;
    /**
     * Gate checked by both show overloads; it is false from stopToast until resumeToast.
     */
    private static boolean toastEnable = true;

    public static void initConfig() {
        Toasty.Config.getInstance()
                .setTextColor(Color.WHITE)
                .setTextSize(14)
                .apply();
    }

    public static void stopToast() {
        if (toast != null) {
            toast.cancel();
        }
        toastEnable = false;
    }

    public static void resumeToast() {
        toastEnable = true;
    }

    public static void show(Context c, TYPE_TOAST t) {
        if (!toastEnable) {
            return;
        }
        if (c != null) {
            // Uses the application context, so the kept static toast does not hold the calling
            // activity. A count of 0 suits every type except X_WINNER.
            show(c.getApplicationContext(), t, 0);
        }
    }

    /**
     * Times of the previous and current show, compared when the same message repeats.
     */
    private static long oneTime = 0;
    private static long twoTime = 0;
    /**
     * Text of the kept toast, used to decide between showing it again and rebuilding it.
     */
    private static CharSequence oldMsg;

    public static void show(Context c, TYPE_TOAST t, int count) {
        if (c == null) {
            return;
        }

        if (!toastEnable) {
            return;
        }

        //默认值
        int id_bg = 0;
        int id_icon = 0;
        String msg = "";
        boolean show_icon = true;
        // An unmatched type keeps an empty message and zero resource ids. Only CORRECT and WRONG
        // set an icon, and WRONG keeps the default show_icon of true.
        switch (t) {
            case TIMEOUT:
                id_bg = R.drawable.bg_toast_yellow;
                msg = "时间到";
                show_icon = false;
                break;
            case CORRECT:
                id_bg = R.drawable.bg_toast_green;
                id_icon = R.drawable.toast_correct;
                msg = "正确";
                show_icon = true;
                break;
            case WRONG:
                id_bg = R.drawable.bg_toast_rose;
                id_icon = R.drawable.toast_wrong;
                msg = "错误";
                break;
            case OUT:
                id_bg = R.drawable.bg_toast_rose;
                msg = "已出局";
                show_icon = false;
                break;
            case NO_WINNER:
                id_bg = R.drawable.toast_winners;
                msg = "0人通关";
                show_icon = false;
                break;
            case X_WINNER:
                id_bg = R.drawable.toast_winners;
                // For example, count 3 gives "3人通关". Each new count yields different text, so the
                // toast is rebuilt.
                msg = String.format("%d人通关", count);
                show_icon = false;
                break;
            default:
                break;
        }
        // Offset from the top in dp: 75 on Lollipop and later, 95 below it.
        int distanceY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 75 : 95;

        //说明toast还不存在
        if (toast == null) {
            Toast to = Toasty.custom(c, msg, id_icon, id_bg, Toast.LENGTH_SHORT, show_icon);
            to.setGravity(Gravity.TOP, 0, DimenUtils.dp2px(distanceY));
            toast = to;
            oldMsg = msg;
            toast.show();

            oneTime = System.currentTimeMillis();

        } else {

            twoTime = System.currentTimeMillis();
            // Because the check compares text, two types with the same message share the existing
            // toast without a rebuild.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {

                // The old toast is cancelled first so that two messages never stack.
                toast.cancel();
                Toast to = Toasty.custom(c, msg, id_icon, id_bg, Toast.LENGTH_SHORT, show_icon);
                to.setGravity(Gravity.TOP, 0, DimenUtils.dp2px(distanceY));
                toast = to;
                oldMsg = msg;
                toast.show();
            }
        }
        oneTime = twoTime;
    }

    public enum TYPE_TOAST {
        /**
         * 时间到了
         */
        TIMEOUT,
        /**
         * 正确
         */
        CORRECT,
        /**
         * 错误
         */
        WRONG,
        /**
         * 出局
         */
        OUT,
        /**
         * 无人通关
         */
        NO_WINNER,
        /**
         * The only type that uses the count argument, as the number of players shown in the
         * message.
         */
        X_WINNER;
    }

}
