/*
 * Scrolls a single child vertically inside a window of scroll positions set by setScrollYRange,
 * letting the content be dragged past either bound with damping and then springing back, snapping
 * or handing off on release. Interception decides when a gesture becomes a drag, onTouchEvent
 * moves the content directly while the finger is down, and on release one OverScroller either
 * flings or animates toward a bound. computeScroll steps that scroller each frame and feeds its
 * positions through the overridden scrollTo, which clamps to the overscroll margin and reports
 * every position to the ScrollCallback. scrollMode records which kind of animation is running so
 * getScrollMode can report it.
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

import unnamed.DensityUtils;
import unnamed.EaseInterpolator;

public class FlipPageScrollView extends FrameLayout{

    /**
     * Distance past a bound within which a released drag snaps back to that bound; beyond it the
     * callback's onOverScroll is asked first.
     */
    public static final int snapDistance = DensityUtils.dpToPx(40f);
    /**
     * Furthest the content may go past the content edges, used both as the scrollTo clamp margin
     * and as the fling overscroll margin.
     */
    private static final int overscrollDistance = DensityUtils.dpToPx(80f);
    private int minScrollOffset;
    private int scrollRange;
    private float lastTouchY;
    /**
     * 1 while a vertical drag is in progress, 0 otherwise; shared by interception and touch
     * handling.
     */
    private int isDragging = 0;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    private int touchSlop;
    /**
     * 0 when idle, 1 for an animated scroll from startScroll, 2 for a fling.
     */
    private int scrollMode = 0;
    private ScrollCallback callback;

    public FlipPageScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlipPageScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlipPageScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The scroller uses the eased interpolator for both snap and fling animations; touchSlop is
     * the platform's minimum movement before a gesture counts as a drag.
     */
    private void init(@NonNull Context context) {
        scroller= new OverScroller(context, new EaseInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public void setScrollYRange(int minOffset, int range) {
        setScrollYRange(minOffset, range, 300);
    }

    public void setScrollYRange(int minOffset, int range, final int duration) {
        setScrollYRange(minOffset, range, duration, 0);
    }

    /**
     * Needs a laid-out view, since it reads the view height and the first child's measured height;
     * with no children it returns without changing the stored window. minOffset is clamped to [0,
     * childHeight - height] and range to at most childHeight - minOffset but never below the view
     * height, e.g. childHeight 2000, height 800, minOffset 1500, range 500 gives minOffset 1200
     * and range 800.
     */
    public void setScrollYRange(int minOffset, int range, int duration, int extra) {
        int childCount = getChildCount();
        if(childCount <= 0) {
            return;
        }
        int childHeight = getContentHeight();
        minOffset = Math.max(0, Math.min(childHeight - getHeight(), minOffset));
        range = Math.max(getHeight(), Math.min(childHeight - minOffset, range));
        this.minScrollOffset = minOffset;
        this.scrollRange = range;
        // extra is clamped so the viewport stays inside the window and is then scrolled to
        // directly; otherwise the content moves only if the viewport starts above minOffset or its
        // bottom lies below minOffset + range.
        extra = Math.max(0, Math.min(extra, range - getHeight()));
        if(extra > 0) {
            startScroll(0, getScrollY(),0, minOffset + extra - getScrollY(), duration);
            postInvalidateOnAnimation();
        } else if(minOffset > getScrollY()) {
            startScroll(0, getScrollY(),0, minOffset - getScrollY(), duration);
            postInvalidateOnAnimation();
        } else {
            int maxScroll = minOffset + range;
            if(maxScroll < getScrollY() + getHeight()) {
                startScroll(0, getScrollY(), 0, maxScroll - getHeight() - getScrollY(), duration);
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Reports 0 as soon as the scroller has finished, even before computeScroll resets scrollMode.
     */
    public int getScrollMode() {
        if(scroller.isFinished()) {
            return 0;
        }
        return scrollMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once dragging, every further move is taken from the children.
        if( (action == MotionEvent.ACTION_MOVE) && (isDragging != 0)) {
            return true;
        }
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                // A touch landing during a running animation is intercepted at once so it can stop
                // the scroll.
                isDragging = scroller.isFinished() ? 0 : 1;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // lastTouchY is not updated here, so the slop is measured from the down position,
                // and that same value is the starting point for the first move handled in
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
        // The tracker is created lazily and collects every event of the gesture for the release
        // velocity.
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stopping a running animation lets the finger take over the content where it
                // currently is.
                if(!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollMode = 0;
                }
                lastTouchY = touchY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A positive yDiff is a finger moving down, which lowers the scroll position.
                final int yDiff = (int) (touchY - lastTouchY);
                int nextScrollY = getScrollY() - yDiff;
                //位于边界外做阻尼
                if(nextScrollY >= getMinScrollY() && nextScrollY <= getMaxScrollY()) {
                    scrollTo(0, nextScrollY);
                } else {
                    // Outside the bounds only a third of the finger movement is applied: yDiff 30
                    // gives nextScrollY + 20, so the content moves 10 pixels.
                    scrollTo(0, nextScrollY + yDiff * 2 / 3);
                }
                lastTouchY = touchY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                int curY = getScrollY();
                // Inside the bounds a release faster than 600 pixels per second flings, allowed to
                // overshoot by overscrollDistance before settling; a slower release leaves the
                // content where it is.
                if( (curY >= getMinScrollY() && curY <= getMaxScrollY())) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float y = velocityTracker.getYVelocity();
                    if(Math.abs(y) > 600) {
                        startFling(getScrollX(), getScrollY(), 0,
                                -(int) y, 0, getWidth(), getMinScrollY(), getMaxScrollY(), overscrollDistance,  overscrollDistance);
                        postInvalidateOnAnimation();
                    }
                    if(velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                else if(curY < getMaxScrollY() && curY > getMinScrollY() - snapDistance) {
                    startScroll(0, getScrollY(), 0, getMinScrollY() - getScrollY(), 300);
                    postInvalidateOnAnimation();
                }
                else if(curY > getMinScrollY() && curY < getMaxScrollY() + snapDistance) {
                    startScroll(0, getScrollY(), 0, getMaxScrollY() - getScrollY(), 300);
                    postInvalidateOnAnimation();
                }
                else if(!(callback != null && callback.onOverScroll(curY, getMinScrollY(), getMaxScrollY()))) {
                    int diff = curY < getMinScrollY() ? getMinScrollY() - curY : getMaxScrollY() - curY;
                    startScroll(0, getScrollY(), 0, diff, 300);
                    postInvalidateOnAnimation();
                }
                isDragging = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture never flings; it only returns the content to a bound if it
                // was left outside one.
                int cancelY = getScrollY();
                if(cancelY < getMinScrollY() || cancelY > getMaxScrollY()) {
                    int diff = cancelY < getMinScrollY() ? getMinScrollY() - cancelY : getMaxScrollY() - cancelY;
                    startScroll(0, cancelY, 0, diff, 300);
                    postInvalidateOnAnimation();
                }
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
        // The clamp runs from -overscrollDistance to the content bottom plus overscrollDistance,
        // independent of the setScrollYRange window; each clamped position, including every
        // animation frame, is reported to the callback.
        int r = Math.max(-overscrollDistance, Math.min(y, getContentHeight() - getHeight()+ overscrollDistance));
        super.scrollTo(x, r);
        if(callback != null) {
            callback.onScrollChanged(r, getMinScrollY(), getMaxScrollY());
        }
    }

    @Override
    public void computeScroll() {
        // Positions go through the overridden scrollTo so animated frames are clamped and reported
        // like drags; scrollMode drops to 0 once the scroller reports no further movement.
        boolean computed = scroller.computeScrollOffset();
        if(computed) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
        if(!computed) {
            scrollMode = 0;
        }
    }

    /**
     * Without a stored range the window runs from the minimum to the content bottom, e.g. minimum
     * 200, content 2000 and height 800 give range 1800 and maximum 1200.
     */
    private int getMaxScrollY() {
        int range = scrollRange;
        if(range <= 0) {
            range = getContentHeight() - getMinScrollY();
        }
        return getMinScrollY() + range - getHeight();
    }

    /**
     * Marks the animation as a snap so getScrollMode returns 1 until it ends.
     */
    private void startScroll(int x, int y, int dx, int dy, int duration) {
        scroller.startScroll(x, y, dx, dy, duration);
        scrollMode = 1;
    }

    /**
     * Marks the animation as a fling so getScrollMode returns 2 until it ends.
     */
    private void startFling(int startX, int startY, int velocityX, int velocityY,
                            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY, overX, overY);
        scrollMode = 2;
    }

    /**
     * Assumes a first child exists; scrollTo and getMaxScrollY both reach this.
     */
    private int getContentHeight() {
        return getChildAt(0).getMeasuredHeight();
    }

    private int getMinScrollY() {
        return Math.max(0, minScrollOffset);
    }

    /**
     * onScrollChanged sees each applied scroll position with the current bounds; onOverScroll is
     * called only for a release more than snapDistance past a bound, and returning true suppresses
     * the spring-back.
     */
    public interface ScrollCallback{
        void onScrollChanged(int scrollY, int minScrollY, int maxScrollY);
        boolean onOverScroll(int scrollY, int minScrollY, int maxScrollY);
    }
}
