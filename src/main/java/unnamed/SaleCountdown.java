/*
 * Keeps the purchase dialog's buttons and sale info text current while the chosen lecture is near
 * its sale window, by reposting a one-second refresh on a Handler. startCountdown binds the
 * buttons once, cancels any earlier refresh and starts a new one only when needed. stopCountdown
 * ends the loop when the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureSPUDetail;

import java.util.concurrent.TimeUnit;

class SaleCountdown {
    /**
     * The no-argument constructor ties the handler to the looper of the thread that creates this
     * object.
     */
    private final Handler handler = new Handler();
    private final LecturePurchaser owner;
    private final String prefix;
    private final Dialog dialog;
    private final boolean grouponMode;
    private Runnable refreshTask;

    SaleCountdown(LecturePurchaser owner, String prefix, Dialog dialog, boolean grouponMode) {
        this.owner = owner;
        this.prefix = prefix;
        this.dialog = dialog;
        this.grouponMode = grouponMode;
    }

    public void startCountdown(FbActivity activity, LectureSPUDetail detail) {
        TextView buy = dialog.findViewById(R.id.buy);
        TextView grouponBuy = dialog.findViewById(R.id.buy_with_groupon);
        BuyDialogHelper.bindBuyButtons(activity, dialog, owner, detail, grouponMode, buy, grouponBuy, prefix);
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

        if (!detail.isHasChosenLecture() || detail.getChosenLecture() == null) {
            return;
        }
        long startSaleTime = detail.getChosenLecture().getStartSaleTime();
        long stopSaleTime = detail.getChosenLecture().getStopSaleTime();
        long now = System.currentTimeMillis();
        long DAY = TimeUnit.DAYS.toMillis(1);
        // No ticking when the sale starts more than a day from now: 25 hours away stops here,
        // while 2 hours away ticks every second.
        if (startSaleTime - now > DAY) {
            return;
        }
        // No ticking once the sale has started and its stop time is more than a day in the past.
        if (now > startSaleTime && now - stopSaleTime > DAY) {
            return;
        }
        TextView text = dialog.findViewById(R.id.sale_info);
        refreshTask = new Runnable() {
            @Override
            public void run() {
                BuyDialogHelper.bindBuyButtons(activity, dialog, owner, detail, grouponMode, buy, grouponBuy, prefix);
                text.setText(BuyDialogHelper.buildSaleInfo(detail, grouponMode));
                // The task reposts itself, so removing refreshTask from the handler is the only
                // way the loop ends.
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        };
        handler.post(refreshTask);
    }

    public void stopCountdown() {
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        refreshTask = null;
    }
}
