/*
 * Keeps the buy section current by rebinding it every second while a sale boundary is near.
 * startCountdown cancels any running task, then starts a new one only when the sale starts within
 * a day or, once started, ends within a day. stopCountdown cancels it, so at most one refresh task
 * is scheduled at a time.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.vallenix.android.ke.detail.LectureSPUDetail;

import java.util.concurrent.TimeUnit;

/**
 * 售卖状态倒计时
 */
public class SaleCountdownTicker {
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this ticker.
     */
    private Handler handler = new Handler();

    private Runnable refreshTask;

    public void startCountdown(final LectureSPUDetail detail, final View view) {
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (detail.getChosenLecture() == null) {
            return;
        }
        // 距离开售超过一天, 或已开售且距离结束超过一天, 则不必倒计时
        long startTime = detail.getChosenLecture().getStartSaleTime();
        long endTime = detail.getChosenLecture().getStopSaleTime();
        long now = System.currentTimeMillis();
        final long oneDay = TimeUnit.DAYS.toMillis(1);
        // A sale starting in 30 hours returns here; one starting in 2 hours goes on to the
        // countdown.
        if (startTime - now > oneDay) {
            return;
        }
        if (now > startTime &&
                endTime - now > oneDay) {
            return;
        }
        // Rebinds with the same detail and view, then reposts itself one second later until it is
        // removed.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                LectureBuyHelper.bindBuySection(view, detail);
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
