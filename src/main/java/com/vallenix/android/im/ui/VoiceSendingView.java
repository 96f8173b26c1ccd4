/*
 * Runs a once-a-second counter while a recording lasts. showRecording resets and starts it, and
 * each tick reschedules itself until release, or detaching from the window, stops it. Clearing the
 * running flag and removing the posted tick both end the loop. Only the counter text and the
 * mark's opacity change after the views are built.
 */
package com.vallenix.android.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay shown while a voice message is recorded: a pulsing "recording" mark, the seconds
 * recorded and the cancel hint.
 */
public class VoiceSendingView extends LinearLayout {
    private TextView markView;
    private TextView timeView;
    /**
     * Whole seconds since showRecording, shown as 3" for example.
     */
    private int seconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the loop if a tick still runs after release.
            if (!running) {
                return;
            }
            seconds++;
            timeView.setText(seconds + "\"");
            // Blinks the mark: odd seconds dim it to 0.4 and even ones restore full opacity, so 1"
            // is dim and 2" is full.
            markView.setAlpha(seconds % 2 == 0 ? 1f : 0.4f);
            postDelayed(this, 1000);
        }
    };

    public VoiceSendingView(Context context) {
        super(context);
        init(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(20);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(dp(8));
        setBackground(background);

        markView = new TextView(context);
        markView.setText("●");
        markView.setTextColor(Color.RED);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        markView.setGravity(Gravity.CENTER);
        addView(markView);

        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setGravity(Gravity.CENTER);
        addView(timeView);

        TextView hintView = new TextView(context);
        hintView.setText("手指上滑，取消发送");
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void showRecording() {
        // Removing a pending tick first keeps a repeated showRecording from running two loops and
        // counting at double speed.
        removeCallbacks(tick);
        seconds = 0;
        timeView.setText("0\"");
        markView.setAlpha(1f);
        running = true;
        // The first tick comes after one second, so 0" shows for the whole first second.
        postDelayed(tick, 1000);
    }

    public void release() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the overlay leaves the window without a call to release.
        release();
        super.onDetachedFromWindow();
    }
}
