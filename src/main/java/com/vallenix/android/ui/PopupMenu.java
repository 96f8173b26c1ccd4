/*
 * Shows a content view in a PopupWindow drawn as a rounded bubble with a small triangular arrow,
 * placed next to one or more screen rectangles. showAnchoredTo turns an anchor view into a screen
 * rectangle. showAtRects and updatePosition pass their rectangles to computeBounds, which measures
 * the bubble and picks a spot above the first rectangle, below the last one, or at mid-screen. It
 * also writes the arrow direction and offset into BgView, which onDraw later reads. Content given
 * to setContent is what gets measured, so it must be set before the popup is shown.
 */
package com.vallenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.Dimensions;
import unnamed.DensityUtils;

public class PopupMenu {
    private Activity activity;
    private PopupWindow popupWindow;
    private BgView bgView;
    /**
     * Smallest horizontal gap computeX keeps between the bubble and either screen edge when the
     * bubble is wider than its target.
     */
    public static final int edgeMargin = DensityUtils.dpToPx(20f);
    /**
     * Vertical space between the target rectangle and the bubble, used both above and below.
     */
    public static final int arrowGap = DensityUtils.dpToPx(5f);

    public PopupMenu(Activity activity){
        this.activity = activity;
        // WRAP_CONTENT lets the window take its size from BgView's measured size.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable leaves only BgView's painted bubble visible. With a background
        // set, an outside-touchable PopupWindow is dismissed by a touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        bgView = new BgView(activity);
        popupWindow.setContentView(bgView);
    }

    /**
     * Any earlier content is removed first, so the bubble holds a single child and computeBounds
     * measures just that child.
     */
    public void setContent(View view){
        bgView.removeAllViews();
        bgView.addView(view);
    }

    public void setBgColor(int color){
        bgView.setPaintColor(color);
    }

    /**
     * A null or empty list does nothing, and so does a computed top below zero, which would put
     * the bubble above the screen. With NO_GRAVITY, left and top act as offsets from the top-left
     * corner, matching the screen coordinates computeBounds returns.
     */
    public void showAtRects(List<Rect> rects){
        if (rects == null || rects.size() == 0) return;
        Rect bounds = computeBounds(rects);
        if (bounds.top < 0) return;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                bounds.left, bounds.top);
    }

    public void show(View anchor){
        // ARROW_DOWN is only a starting value, because computeBounds sets the direction again from
        // the space it finds.
        showAnchoredTo(anchor, BgView.ARROW_DOWN);
    }

    public void showAnchoredTo(View anchor, int arrowDirection){
        if (anchor == null) return;
        // computeBounds overwrites this direction. Both directions add the same total padding, so
        // the measured size does not depend on it.
        bgView.setArrowDirection(arrowDirection);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates, handed on as a one-item list.
        Rect rect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        List<Rect> rects = new ArrayList<>();
        rects.add(rect);
        showAtRects(rects);
    }

    /**
     * Recomputes placement for a popup that is already showing and moves and resizes it to match,
     * also refreshing BgView's arrow direction and offset.
     */
    public void updatePosition(List<Rect> rects){
        if (rects == null || rects.size() == 0) return;
        Rect bounds = computeBounds(rects);
        popupWindow.update(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * The list must run from top to bottom: the first rectangle is tried for placement above and
     * the last for placement below. The returned rectangle holds the bubble's left, top and
     * measured size in screen pixels.
     */
    private Rect computeBounds(List<Rect> rects){
        // measure tooltip content
        bgView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int screenHeight = getScreenSize().getHeight();
        int arrowHeight = getArrowHeight();
        int statusBarHeight = getStatusBarHeight();

        // assume tooltip displays on top of the region with smallest y
        Rect hintRect = rects.get(0);
        // assume tooltip displays below the region with largest y
        Rect buttonRect = rects.get(rects.size() - 1);

        // decide where to display tooltip
        // first check if it can display on top
        int top;
        int centerX;
        int bgViewHeight = bgView.getMeasuredHeight();
        // Space above is the first rectangle's top minus the height reported by
        // getStatusBarHeight, the 45dp reserve and the gap. For example, with top 800, a 60 px
        // difference, a 135 px reserve and a 15 px gap, the bubble must be shorter than 590 px.
        if (bgViewHeight < hintRect.top - statusBarHeight - arrowHeight - arrowGap){
            bgView.setArrowDirection(BgView.ARROW_DOWN);
            centerX = computeX(hintRect);
            top = hintRect.top - bgView.getMeasuredHeight() - arrowGap;
            // arrowX is the target's horizontal center measured from the bubble's left edge. For a
            // rectangle at left 100 with width 200 and a bubble left of 50, arrowX is 150. arrowY
            // is the bubble's height, so the tip sits on its bottom edge.
            bgView.setArrowPosition(hintRect.left + hintRect.width()/2 - centerX,
                    bgView.getMeasuredHeight());
        }else if (bgViewHeight < screenHeight - buttonRect.bottom - arrowGap){
            // when not fit above, check if it can display below
            bgView.setArrowDirection(BgView.ARROW_UP);
            // Below placement needs the bubble to be shorter than the space from the last
            // rectangle's bottom to the screen bottom, less the gap. arrowY 0 puts the tip on the
            // top edge.
            centerX = computeX(buttonRect);
            top = buttonRect.bottom + arrowGap;
            bgView.setArrowPosition(buttonRect.left + buttonRect.width()/2 - centerX, 0);
        }else{
            // when can't fit above or below, put the tooltip's top at half the screen height, and point arrow on the widest hint area
            bgView.setArrowDirection(BgView.ARROW_DOWN);
            // The search starts at the first rectangle and uses a strict comparison, so among
            // equally wide rectangles the earliest one wins.
            Rect longestRect = hintRect;
            for (Rect rect : rects){
                if (rect.width() > longestRect.width()){
                    longestRect = rect;
                }
            }
            centerX = computeX(longestRect);
            // Placement here does not depend on the targets, so the arrow may not reach the
            // rectangle it points at.
            top = screenHeight / 2;
            bgView.setArrowPosition(longestRect.left + longestRect.width()/2 - centerX,
                    bgView.getMeasuredHeight());
        }

        // centerX holds the bubble's left x, so the bounds run from (centerX, top) across the
        // measured width and height.
        Rect bounds = new Rect(centerX, top, centerX + bgView.getMeasuredWidth(),
                top + bgView.getMeasuredHeight());
        return bounds;
    }

    /**
     * When the bubble fits within the target's width it is centered over it. Otherwise it is
     * centered and then pushed in from an edge. Example: screen 1080, bubble 600, target left 900
     * width 100, margin 60: widthDiff is 250, so left is 650 and right is 1250. Since 1250 + 60 >
     * 1080, left becomes 1080 − 600 − 60 = 420.
     */
    private int computeX(Rect targetRect){
        int centerX;
        int screenWidth = getScreenSize().getWidth();
        if (bgView.getMeasuredWidth() <= targetRect.width()){
            centerX = targetRect.left + (targetRect.width() - bgView.getMeasuredWidth())/2;
        }else{
            int widthDiff = (bgView.getMeasuredWidth() - targetRect.width())/2;
            centerX = targetRect.left - widthDiff;
            int rightX = targetRect.right + widthDiff;
            // The left edge is checked first, so a bubble wider than the screen minus both margins
            // ends up aligned to the left margin.
            if (centerX <= edgeMargin){ // when exceed left edge, align with edge
                centerX = edgeMargin;
            }else if (rightX + edgeMargin > screenWidth){ // when exceed right edge, align with edge
                centerX = screenWidth - bgView.getMeasuredWidth() - edgeMargin;
            }
        }
        return centerX;
    }

    /**
     * Pixel width and height of the default display, read fresh on every call.
     */
    private Dimensions getScreenSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        return new Dimensions(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Screen height minus the height of the window's visible display frame. Any height the frame
     * leaves out counts toward this value.
     */
    private int getStatusBarHeight(){
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return getScreenSize().getHeight() - frame.height();
    }

    /**
     * A fixed 45dp reserve used in the fit-above test, much larger than the 5dp arrow BgView
     * draws.
     */
    private int getArrowHeight(){
        return DensityUtils.dpToPx(45f);
    }

    /**
     * FrameLayout that paints the bubble body and arrow under its child. Padding keeps arrowHeight
     * free on the arrow side so the child does not overlap the triangle.
     */
    static class BgView extends FrameLayout{
        public static final int ARROW_DOWN = 1;
        public static final int ARROW_UP = 2;
        private static final int arrowWidth = DensityUtils.dpToPx(10f);
        private static final int arrowHeight = DensityUtils.dpToPx(5f);
        private static final int cornerRadius = DensityUtils.dpToPx(3f);
        private static final int horizontalPadding = DensityUtils.dpToPx(10f);
        private static final int verticalPadding = horizontalPadding/2;
        private Paint paint;
        private int arrowX;
        private int arrowY;
        /**
         * Starts as ARROW_DOWN to match the bottom-heavy padding set in initPaint.
         */
        private int arrowDirection = ARROW_DOWN;

        public BgView(Context context) {
            super(context);
            initPaint();
        }

        public BgView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public BgView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        private void initPaint(){
            // FrameLayout skips onDraw by default, and clearing this flag is what lets the bubble
            // paint at all.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            setBackgroundColor(Color.TRANSPARENT);
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding + arrowHeight);
        }

        /**
         * Only the two constants change the padding. Any other value is stored, leaves the padding
         * unchanged and makes onDraw draw nothing.
         */
        public void setArrowDirection(int direction){
            arrowDirection = direction;
            if (direction == ARROW_DOWN){
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding + arrowHeight);
            }else if (direction == ARROW_UP){
                setPadding(horizontalPadding, verticalPadding + arrowHeight, horizontalPadding, verticalPadding);
            }
        }

        /**
         * x is measured from the bubble's left edge. y is the tip: the measured height for
         * ARROW_DOWN, 0 for ARROW_UP.
         */
        public void setArrowPosition(int x, int y){
            arrowX = x;
            arrowY = y;
        }

        public void setPaintColor(int color){
            paint.setColor(color);
        }

        /**
         * For ARROW_DOWN the body fills everything except the bottom arrowHeight, and the triangle
         * rises from the tip to a base arrowWidth wide. ARROW_UP mirrors this. Children are drawn
         * after onDraw, so content sits on top of the bubble.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path trianglePath = new Path();
            if (arrowDirection == ARROW_DOWN){
                RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - arrowHeight);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                trianglePath.moveTo(arrowX, arrowY);
                trianglePath.lineTo(arrowX - arrowWidth / 2, arrowY - arrowHeight);
                trianglePath.lineTo(arrowX + arrowWidth / 2, arrowY - arrowHeight);
                trianglePath.close();
                canvas.drawPath(trianglePath, paint);
            }else if (arrowDirection == ARROW_UP){
                RectF rect = new RectF(0, arrowHeight, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                trianglePath.moveTo(arrowX, arrowY);
                trianglePath.lineTo(arrowX - arrowWidth / 2, arrowY + arrowHeight);
                trianglePath.lineTo(arrowX + arrowWidth / 2, arrowY + arrowHeight);
                trianglePath.close();
                canvas.drawPath(trianglePath, paint);
            }
        }
    }
}
