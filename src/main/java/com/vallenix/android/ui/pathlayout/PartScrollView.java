/*
 * Scrolls a single child vertically but keeps it inside the window set by setScrollYRange, with no
 * overscroll or spring-back. Interception starts a drag past the touch slop or on a touch during
 * an animation, onTouchEvent moves the content within the bounds and flings on a fast release, and
 * computeScroll applies the running OverScroller each frame. There is no callback and no scroll
 * mode; the window is stored in minScrollOffset and scrollRange and read through getMinScrollY and
 * getMaxScrollY.
 */
package com.vallenix.android.ui.pathlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.EaseInterpolator;

public class PartScrollView extends FrameLayout{

    /**
     * 1 while a drag is in progress, 0 otherwise; shared by interception and touch handling.
     */
    private int isDragging = 0;
    private OverScroller scroller;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minScrollOffset;
    private int scrollRange;

    public PartScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PartScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PartScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        scroller= new OverScroller(context, new EaseInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setScrollYRange(int minOffset, int range) {
        setScrollYRange(minOffset, range, 300);
    }

    public void setScrollYRange(int minOffset, int range, final int duration) {
        setScrollYRange(minOffset, range, duration, 0);
    }

    /**
     * Requires a laid-out view and returns early without a child; minOffset is clamped to [0,
     * childHeight - height], range to between the view height and childHeight - minOffset, and
     * extra into [0, range - height]. The scroll then animates to minOffset + extra when extra is
     * positive, otherwise only as far as needed to bring the viewport back inside the window.
     */
    public void setScrollYRange(int minOffset, int range, int duration, int extra) {
        int childCount = getChildCount();
        if(childCount <= 0) {
            return;
        }
        int childHeight = getChildAt(0).getMeasuredHeight();
        minOffset = Math.max(0, Math.min(childHeight - getHeight(), minOffset));
        range = Math.max(getHeight(), Math.min(childHeight - minOffset, range));
        this.minScrollOffset = minOffset;
        this.scrollRange = range;
        extra = Math.max(0, Math.min(extra, range - getHeight()));
        if(extra > 0) {
            scroller.startScroll(0, getScrollY(),0, minOffset + extra - getScrollY(), duration);
            postInvalidateOnAnimation();
        } else if(minOffset > getScrollY()) {
            scroller.startScroll(0, getScrollY(),0, minOffset - getScrollY(), duration);
            postInvalidateOnAnimation();
        } else {
            int maxScroll = minOffset + range;
            if(maxScroll < getScrollY() + getHeight()) {
                scroller.startScroll(0, getScrollY(), 0, maxScroll - getHeight() - getScrollY(), duration);
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if( (action == MotionEvent.ACTION_MOVE) && (isDragging != 0)) {
            return true;
        }
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                // A touch during a running animation is intercepted so it can stop the scroll.
                isDragging = scroller.isFinished() ? 0 : 1;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Slop is measured from the down position, which also seeds the first drag step in
                // onTouchEvent.
                final int yDiff = (int) Math.abs(lastTouchY - y);
                if((yDiff > touchSlop)) {
                    isDragging = 1;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = 0;
                break;
            }
        }
        return isDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Aborting leaves the content where the animation had reached.
                if(!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = touchY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int yDiff = (int) (touchY - lastTouchY);
                int nextScrollY = getScrollY() - yDiff;
                // A move that would cross a bound is dropped rather than clamped while lastTouchY
                // still advances, so a large step near an edge can stop short of it.
                if(nextScrollY >= getMinScrollY() && nextScrollY <= getMaxScrollY()) {
                    scrollTo(0, nextScrollY);
                }
                lastTouchY = touchY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release faster than 600 pixels per second flings within the window with no
                // overscroll margin; slower releases stop in place.
                velocityTracker.computeCurrentVelocity(1000);
                float y = velocityTracker.getYVelocity();
                if(Math.abs(y) > 600) {
                    scroller.fling(getScrollX(), getScrollY(), 0,
                            -(int) y, 0, getWidth(), getMinScrollY(), getMaxScrollY());
                    postInvalidateOnAnimation();
                }
                if(velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                isDragging = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel ends the drag without any settling animation.
                isDragging = 0;
                break;
            }
        }
        // Returning true keeps the rest of the gesture coming here even when no child took the
        // down.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Drag and external scrolls are clamped to the window.
        super.scrollTo(x, Math.max(getMinScrollY(), Math.min(getMaxScrollY(), y)));
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()) {
            // Calls the parent scrollTo directly, so animated positions skip the window clamp.
            super.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private int getMaxScrollY() {
        // Without a stored range the maximum is the content bottom, e.g. content 2000 and height
        // 800 give 1200.
        if(scrollRange <= 0) {
            return getChildAt(0).getMeasuredHeight() - getHeight();
        }
        return getMinScrollY() + scrollRange - getHeight();
    }

    private int getMinScrollY() {
        return Math.max(0, minScrollOffset);
    }
}
