/*
 * Turns touches on a player view into callbacks. Taps are passed straight through. In a drag, the
 * first scroll that moves far enough fixes the direction. Horizontal drags report seek progress,
 * and vertical drags go to the left or right callback by which half of the view the finger went
 * down on. setTargetView must be called before touches arrive, and the owner must forward
 * finger-up events to onTouchUp to get onScrollEnd.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class VideoGestureDetector extends GestureDetector.SimpleOnGestureListener {
    /**
     * 0 until the direction is decided, 1 for horizontal and 2 for vertical. Reset on every down
     * event.
     */
    int scrollMode = 0;
    boolean scrolling = false;
    /**
     * 1 for the left half of the view, 2 for the right half.
     */
    int touchSide;

    View targetView;
    PlayerGestureCallback callback;

    public void setCallback(PlayerGestureCallback callback) {
        this.callback = callback;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollMode = 0;
        int screenWidth = targetView.getWidth();
        float touchX = e.getX();
        // 触摸在左半边还是右半边
        if (touchX < screenWidth / 2) {
            touchSide = 1;
        } else {
            touchSide = 2;
        }
        return super.onDown(e);
    }

    /**
     * Returns true only when a scroll was in progress, and clears that state for the next gesture.
     */
    public boolean onTouchUp(MotionEvent e) {
        if (scrolling) {
            scrolling = false;
            if (callback != null) {
                callback.onScrollEnd();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (callback != null) {
            return callback.onSingleTap();
        } else {
            return false;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (callback != null) {
            return callback.onDoubleTap();
        } else {
            // Without a callback a double tap is still reported as handled, while a single tap is
            // not.
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolling = true;
        // 移动位移长度
        float disX = (e2.getX() - e1.getX());
        float disY = (e1.getY() - e2.getY());
        float distance = Math.max(Math.abs(disX), Math.abs(disY));
        int screenWidth = targetView.getWidth();
        int screenHeight = targetView.getHeight();
        // 屏幕最小边
        int miniWidth = Math.min(screenWidth, screenHeight);
        // 首次滑动距离足够时确定滑动方向
        if (scrollMode == 0) {
            // Example: a 1080×1920 view needs a 108-pixel move before the direction is fixed.
            // Shorter moves return false, though scrolling is already true.
            if (distance < miniWidth / 10) {
                return false;
            }
            if (Math.abs(disX) > Math.abs(disY)) {
                scrollMode = 1;
            } else {
                scrollMode = 2;
            }
        }
        if (scrollMode == 1) {
            // 进度控制
            float p = (float) ((double) disX / ((double) screenWidth * 0.8d));
            if (p > 1.0f) {
                p = 1.0f;
            }
            if (p < -1.0f) {
                p = -1.0f;
            }
            if (callback != null) {
                callback.onHorizontalScroll(p);
            }
        } else {
            float p = (float) ((double) disY / ((double) screenHeight * 0.8d));
            if (p > 1.0f) {
                p = 1.0f;
            }
            if (p < -1.0f) {
                p = -1.0f;
            }
            if (touchSide == 1) {
                if (callback != null) {
                    callback.onLeftScroll(p);
                }
            } else {
                if (callback != null) {
                    callback.onRightScroll(p);
                }
            }
        }
        return true;
    }
}
