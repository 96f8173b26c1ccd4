/*
 * Counts down from a given number of milliseconds and shows the remaining time as four digit
 * images, minutes then seconds. It updates once per second and forwards each tick and the finish
 * to an optional Watcher. Calling start again cancels the running timer first.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;

public class QuestionCountDownView extends FbLinearLayout {

    @ViewId(R.id.minute_tens)
    private ImageView minuteTensView;
    @ViewId(R.id.minute_ones)
    private ImageView minuteOnesView;
    @ViewId(R.id.second_tens)
    private ImageView secondTensView;
    @ViewId(R.id.second_ones)
    private ImageView secondOnesView;

    private CountDownTimer timer;
    private int remainingSeconds;
    /**
     * Start duration in whole seconds, truncated from the milliseconds passed to start.
     */
    private int initTime;
    private Watcher watcher;

    /**
     * Ten image resources indexed by the digit they show, 0 through 9.
     */
    private int[] digitResIds = new int[] {
            2131231342,
            2131231343,
            2131231344,
            2131231345,
            2131231346,
            2131231347,
            2131231348,
            2131231349,
            2131231350,
            2131231351, };

    public QuestionCountDownView(Context context) {
        super(context);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493529, this);
        Injector.inject(this, this);
    }

    public long getInitTime() {
        return initTime;
    }

    public void start(long initTime) {
        // The timer gets the full millisecond value; only this stored copy is truncated, so 90500
        // ms stores 90.
        this.initTime = (int) (initTime / 1000);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(initTime, 1000) {
            @Override
            public void onTick(long remainingTime) {
                // Remaining milliseconds are floored to seconds, so 125900 ms shows as 125 s.
                remainingSeconds = (int) (remainingTime / 1000);

                showTime(remainingSeconds);

                if (watcher != null) {
                    watcher.onTick(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                // The display is not updated on finish; it keeps the digits from the last tick.
                if (watcher != null) {
                    watcher.onFinish();
                }
            }
        };
        timer.start();
    }

    private void showTime(int remainingSeconds) {
        // Splits seconds into MM:SS digits: 125 s gives 2 minutes and 5 seconds, shown as 0 2 0 5.
        // From 100 minutes up the minute tens value exceeds 9, and setDigit shows 0 for it.
        int remainingMinutes = remainingSeconds / 60;
        setDigit(minuteTensView, remainingMinutes / 10);
        setDigit(minuteOnesView, remainingMinutes % 10);
        int seconds = remainingSeconds % 60;
        setDigit(secondTensView, seconds / 10);
        setDigit(secondOnesView, seconds % 10);
    }

    /**
     * Cancels without clearing the display, and start can be called again afterwards.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public Watcher getWatcher() {
        return watcher;
    }

    public void setWatcher(Watcher watcher) {
        this.watcher = watcher;
    }

    private void setDigit(ImageView digitView, int digit) {
        if (digitView == null) {
            return;
        }
        if (digit < 0 || digit > 9) {
            digit = 0;
        }
        digitView.setImageResource(digitResIds[digit]);
    }

    public static interface Watcher {
        void onTick(long remainingSeconds);

        void onFinish();
    }
}
