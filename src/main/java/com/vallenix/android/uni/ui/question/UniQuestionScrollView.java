/*
 * Detects when scrolling of the active question scroll view comes to rest. A touch on the view
 * registered in UniQuestionState pauses the UbbSelectorPair. Lifting the finger starts polling
 * getScrollY every 10 ms on the handler, and once two consecutive reads match, the
 * ScrollStopListener is told the scroll stopped.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.Random;

import unnamed.UniQuestionState;

public class UniQuestionScrollView extends ScrollView {
    private Context context;

    public interface ScrollStopListener {
        void onScrollStopped();
    }

    private Handler scrollHandler;
    private ScrollStopListener scrollListener;
    private Random random;
    private final long delayMillis = 10;
    private int lastScrollY = 0;

    public UniQuestionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The handler is created without a looper argument, so it runs on the constructing thread.
        // Example: a fling reading 140, 260, 300, 300 posts three more checks and reports a stop
        // at the second 300. lastScrollY survives between gestures, so if the first read after
        // ACTION_UP equals the last remembered position, the stop is reported at once.
        this.scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int newScrollY = UniQuestionScrollView.this.getScrollY();
                if (newScrollY == lastScrollY) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStopped();
                    }
                } else {
                    scrollHandler.sendMessageDelayed(createScrollMessage(), delayMillis);
                    lastScrollY = newScrollY;
                }
            }
        };
        this.random = new Random();
    }

    public void setScrollChangedListener(UniQuestionScrollView.ScrollStopListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the scroll view currently registered in UniQuestionState pauses selection and
        // starts stop detection; other instances scroll normally.
        if (this == UniQuestionState.getInstance().getScrollView()) {
            UbbSelectorPair.getInstance(context).setPaused(true);
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                scrollHandler.sendMessageDelayed(createScrollMessage(), delayMillis);
            }
        }
        return super.onTouchEvent(ev);
    }

    private Message createScrollMessage() {
        return scrollHandler.obtainMessage(random.nextInt());
    }
}
