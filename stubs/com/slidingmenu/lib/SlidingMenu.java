// Stand-in for the SlidingMenu library: wraps an activity's content and slides it aside to show a
// menu behind it. Mode 0 puts the menu on the left, 1 on the right; touch mode 1 lets a horizontal
// drag anywhere open it, 2 (and 0) only closes it; attach style 1 wraps the content view.
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private static final int MODE_RIGHT = 1;
    private static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int minFlingVelocity;
    private int mode;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    /**
     * Mode 2 puts menus on both sides in the library, but here it takes the left-menu path, like
     * mode 0.
     */
    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /** Width of the content left showing when the menu is open, from a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        try {
            behindOffset = getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            // A missing resource falls back to 60dp here, while the library lets the lookup's
            // exception through.
            behindOffset = (int) (60 * getResources().getDisplayMetrics().density);
        }
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        if (menu.getParent() instanceof ViewGroup) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    /** Moves the activity's content views into this menu, which takes their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentRoot = activity.findViewById(android.R.id.content);
        while (contentRoot.getChildCount() > 0) {
            View child = contentRoot.getChildAt(0);
            contentRoot.removeViewAt(0);
            above.addView(child);
        }
        contentRoot.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /** Content offset when the menu is fully open: negative for a right-hand menu. */
    private int openOffset() {
        return mode == MODE_RIGHT ? -menuWidth() : menuWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int menuWidth = menuWidth();
        if (mode == MODE_RIGHT) {
            behind.layout(width - menuWidth, 0, width, bottom - top);
        } else {
            behind.layout(0, 0, menuWidth, bottom - top);
        }
        if (changed) {
            applyOffset(menuShowing ? openOffset() : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int menuWidth = Math.max(0, getMeasuredWidth() - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    private void applyOffset(float offset) {
        above.setTranslationX(offset);
        float open = menuWidth() == 0 ? 0 : Math.abs(offset) / menuWidth();
        behind.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
        // The fade lowers the menu's alpha here, while the library draws a black overlay over the
        // menu instead.
        behind.setAlpha(1f - fadeDegree * (1f - open));
    }

    private boolean canDrag(float dx) {
        if (menuShowing) {
            return true;
        }
        // Touch mode 0 is the library's margin mode, which opens from a drag at the screen edge,
        // but here it cannot open the menu, the same as mode 2.
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        // Opening moves the content away from the menu side.
        return mode == MODE_RIGHT ? dx < 0 : dx > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the visible strip of content closes an open menu.
                if (menuShowing && isOnContent(ev.getX())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isOnContent(float x) {
        float contentLeft = above.getLeft() + above.getTranslationX();
        return x >= contentLeft && x <= contentLeft + above.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) <= touchSlop || !canDrag(dx)) {
                        return true;
                    }
                    dragging = true;
                    lastX = ev.getX();
                }
                cancelAnimator();
                float offset = above.getTranslationX() + ev.getX() - lastX;
                lastX = ev.getX();
                int open = openOffset();
                offset = open < 0 ? Math.max(open, Math.min(0, offset)) : Math.min(open, Math.max(0, offset));
                applyOffset(offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging) {
                    if (menuShowing) {
                        showContent();
                    }
                    return true;
                }
                dragging = false;
                boolean open;
                int openOffset = openOffset();
                if (Math.abs(velocity) > minFlingVelocity) {
                    open = openOffset < 0 ? velocity < 0 : velocity > 0;
                } else {
                    open = Math.abs(above.getTranslationX()) > menuWidth() / 2f;
                }
                slideTo(open);
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void slideTo(final boolean open) {
        cancelAnimator();
        final ValueAnimator anim = ValueAnimator.ofFloat(above.getTranslationX(), open ? openOffset() : 0);
        anim.setDuration(250);
        anim.addUpdateListener(a -> applyOffset((float) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != anim) {
                    return;
                }
                animator = null;
                boolean wasShowing = menuShowing;
                menuShowing = open;
                if (open && !wasShowing && openedListener != null) {
                    openedListener.onOpened();
                } else if (!open && wasShowing && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        animator = anim;
        anim.start();
    }
}
