/*
 * Runs one app-wide queue of coin tips and shows each as a panel window over the current top
 * activity. enqueueTip adds to the list and, when nothing is active, hops to the main thread to
 * show the tip. Each shown tip sets a timer that removes it and shows the new head of the list.
 * The manager registers itself on the top activity's lifecycle so a pause can tear the tip down.
 * currentTip, tipView, windowManager and the timer are shared state guarded by locking on this
 * instance.
 */
package com.vallenix.android.module.pay.coin;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.blankj.utilcode.util.ActivityUtils;
import unnamed.AppRuntime;
import io.reactivex.disposables.Disposable;
import unnamed.ItemData;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PayResourceIds;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;

/**
 * 展示获得粉币的提示，多个提示时排队依次展示。
 * 队列：新提示入队，当前无展示时立即展示；每个提示展示3秒后移除并展示下一个；页面暂停时清空队列并移除提示。
 */
public class CoinTipManager implements LifecycleObserver {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CoinTipManager instance;

    /**
     * The head of this list is the tip being shown; a tip leaves the list only when its timer
     * fires, when it is skipped as invalid, or when the queue is cleared.
     */
    private List<ItemData> pendingTips = new CopyOnWriteArrayList<>();
    /**
     * While this is non-null, enqueueTip only appends and does not start another display.
     */
    private ItemData currentTip;
    private View tipView;
    private WindowManager windowManager;
    private Disposable dismissDisposable;

    private CoinTipManager() {
    }

    public static CoinTipManager getInstance() {
        if (instance == null) {
            synchronized (CoinTipManager.class) {
                if (instance == null) {
                    instance = new CoinTipManager();
                }
            }
        }
        return instance;
    }

    synchronized public void enqueueTip(final ItemData tip) {
        pendingTips.add(tip);
        if (this.currentTip != null) {
            return;
        }
        // Set under the lock before the main-thread hop, so a second enqueue that arrives before
        // showTip runs just queues its tip.
        this.currentTip = tip;
        // showTip inflates views and adds windows, which is why it is posted to the main thread.
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    showTip(tip);
                });
    }

    private void showTip(ItemData tip) {
        // A null tip, an empty description or a count of 0 or less is dropped, and the next queued
        // tip is tried at once.
        if (tip == null || StringUtils.isEmpty(tip.description) || tip.count <= 0) {
            synchronized (this) {
                pendingTips.remove(tip);
                currentTip = null;
                if (pendingTips.size() > 0) {
                    showTip(pendingTips.get(0));
                }
            }
            return;
        }
        // Views and the window manager come from the application context, but the window token
        // comes from the top activity below.
        Context context = AppRuntime.getInstance().getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An application panel window needs a parent window token, which is why an attached
        // activity is required.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        // Not focusable, so the tip does not take key input from the activity under it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        Activity activity = ActivityUtils.getTopActivity();
        // Only a FragmentActivity gives a lifecycle to watch; with any other top activity, the
        // else branch drops the whole queue.
        if (activity != null && activity instanceof FragmentActivity) {
            params.token = activity.getWindow().getDecorView().getWindowToken();
            Lifecycle lifecycle = ((FragmentActivity) activity).getLifecycle();
            lifecycle.addObserver(this);

            currentTip = tip;
            tipView = LayoutInflater.from(context).inflate(PayResourceIds.layout.pay_coin_get_tip, null);
            tipView.setBackgroundResource(android.R.color.transparent);
            TextView title = tipView.findViewById(PayResourceIds.id.coin_get_title);
            title.setText(tip.description);
            TextView count = tipView.findViewById(PayResourceIds.id.coin_get_count);
            // The count is shown with a leading plus sign, so a count of 5 becomes "+5" followed
            // by the coin label.
            count.setText(String.format("+%s粉币", tip.count));
            windowManager.addView(tipView, params);
            // After 3000 ms on the main thread, the shown tip leaves the queue, its view is
            // removed and the next head is shown. With tips A and B queued together, A shows at 0
            // s, B at 3 s, and B is gone at 6 s.
            dismissDisposable = Observable.just(1).delay(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        synchronized (CoinTipManager.this) {
                            dismissDisposable = null;
                            pendingTips.remove(currentTip);
                            windowManager.removeView(tipView);
                            currentTip = null;
                            tipView = null;
                            if (pendingTips.size() > 0) {
                                showTip(pendingTips.get(0));
                            }
                        }
                    });
            // Logs the display using the tip's text once the tip is on screen and its timer is
            // set.
            Statistics2.logEventWithId(40011400, "eventname", currentTip.text);
        } else {
            // With no usable activity, pending tips are discarded rather than kept for later.
            currentTip = null;
            pendingTips.clear();
        }
    }

    /**
     * Fires when the observed activity pauses: it cancels the pending timer, removes any shown tip
     * and resets all state, so the next enqueue starts from an empty queue.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void clearTip() {
        if (dismissDisposable != null) {
            // Disposing stops the timer from removing a view this method is about to remove
            // itself.
            dismissDisposable.dispose();
        }
        if (windowManager != null && tipView != null) {
            windowManager.removeView(tipView);
        }
        pendingTips.clear();
        tipView = null;
        windowManager = null;
        currentTip = null;
    }
}
