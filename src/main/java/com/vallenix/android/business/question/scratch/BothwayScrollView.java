/*
 * Lets its child be wider and taller than the view, then moves the content by dragging and
 * flinging on both axes. onInterceptTouchEvent claims a gesture once the finger passes the touch
 * slop. onTouchEvent then scrolls by finger deltas and, on release, starts an OverScroller fling
 * that computeScroll steps each frame. Every position change goes through scrollTo, which clamps
 * to the range from 0 to the child size minus the padded view size. onScrollChanged then calls
 * each registered listener.
 */
package com.vallenix.android.business.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll container that scrolls its single child both horizontally and vertically, with fling.
 * Scrolling stays within the child's bounds.
 */
public class BothwayScrollView extends FrameLayout {

    /** Told after every change of the scroll position of the view it is attached to. */
    public abstract static class ScrollListener {
        /**
         * Attaching twice is harmless, since addScrollListener skips a listener already in the
         * list.
         */
        public void attach(BothwayScrollView view) {
            view.addScrollListener(this);
        }

        public abstract void onScrollChanged();
    }

    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public BothwayScrollView(Context context) {
        this(context, null);
    }

    public BothwayScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BothwayScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    void addScrollListener(ScrollListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /** Scrolls so that (x, y) of the content is at the top-left corner. */
    public void scrollToPosition(int x, int y) {
        // Stopping the fling first keeps computeScroll from moving the view away from the
        // requested spot on the next frame.
        scroller.forceFinished(true);
        scrollTo(x, y);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The child may be larger than this view in both directions.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED on both axes lets the child take its full natural size instead of being
        // squeezed to this view.
        child.measure(unspecified, unspecified);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Only a positive fixed size is kept; match_parent and wrap_content are negative constants
        // and both fall to UNSPECIFIED, so the child never stretches to fill this view.
        int widthSpec = lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Example: a child 1000 px wide in a 400 px view with 20 px padding on each side gives
        // 1000 - 360 = 640; a child narrower than the padded area gives 0, so there is no
        // horizontal scroll.
        return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers drags, flings and scrollToPosition alike, since they all reach this
        // method.
        int clampedX = Math.max(0, Math.min(x, getMaxScrollX()));
        int clampedY = Math.max(0, Math.min(y, getMaxScrollY()));
        if (clampedX != getScrollX() || clampedY != getScrollY()) {
            super.scrollTo(clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterating a copy lets a listener register another listener from its callback without a
        // ConcurrentModificationException.
        for (ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // A touch that lands during a fling stops the fling and is claimed at once as a
                // drag, so the child never sees that tap.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastX);
                float dy = Math.abs(ev.getY() - lastY);
                // lastX and lastY stay at the down point until the slop is crossed, so the
                // distance is measured from where the finger first landed.
                if (dx > touchSlop || dy > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent and makes Android send a
        // cancel to the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Content moves opposite to the finger: lastX 300 and a current x of 280 give
                // deltaX 20, which scrolls 20 px to the right.
                int deltaX = (int) (lastX - ev.getX());
                int deltaY = (int) (lastY - ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                scrollTo(getScrollX() + deltaX, getScrollY() + deltaY);
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity is in px per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                    // Velocities are negated for the same reason the deltas are; the min and max
                    // bounds keep the fling inside the scroll range.
                    scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
                    postInvalidateOnAnimation();
                }
                recycleVelocityTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling ends, which stops the chain of redraw
        // requests.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
