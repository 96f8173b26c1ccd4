/*
 * Lays children out in rows from left to right and wraps to a new row when the next child would
 * pass the right padding, or when the previous child asked for a break. onMeasure does all the
 * positioning and stores each child's top-left corner in its LayoutParams. onLayout only reads
 * those values, so it depends on the measure pass before it. Row spacing comes from the attributes
 * or the setters, and each child may override the horizontal gap that follows it.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.theme.ThemePlugin;

import unnamed.AppResources;
import unnamed.Themable;
import unnamed.ThemeHelper;

public class FbFlowLayout extends ViewGroup implements Themable {

    /**
     * Both spacings stay 0 when the view is built without attributes.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FbFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbFlowLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.FbFlowLayout);
            try {
                mHorizontalSpacing = a.getDimensionPixelSize(AppResources.styleable.FbFlowLayout_horizontal_spacing, 0);
                mVerticalSpacing = a.getDimensionPixelSize(AppResources.styleable.FbFlowLayout_vertical_spacing, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Neither setter requests a layout; the new value takes effect on the next measure pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so the wrap test below never runs and every
        // child, including those with breakLine, stays on one row.
        boolean growHeight = widthMode != MeasureSpec.UNSPECIFIED;

        int childCount = getChildCount();
        int height = getPaddingTop();
        int measuredWidth = getPaddingLeft();
        int measuredHeight = 0;
        int maxWidth = 0;
        int hSpacing = 0;
        boolean breakLine = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // prevSpacing is the gap already added after the previous child. It is subtracted when
            // a row closes, so a row's width does not include a trailing gap.
            int prevSpacing = hSpacing;
            hSpacing = mHorizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                hSpacing = lp.horizontalSpacing;
            }
            // Example: an inner width of 300, left padding 0, spacing 10, and three children 120
            // wide. The first sits at x 0 and the second at x 130, leaving measuredWidth at 260.
            // 260+120 > 300, so the third wraps, the row width is recorded as 260-10 = 250, and
            // the third starts at x 0 on the next row.
            if (growHeight && (breakLine || measuredWidth + child.getMeasuredWidth() > width)) {
                height += measuredHeight + mVerticalSpacing;
                maxWidth = Math.max(maxWidth, measuredWidth - prevSpacing);
                measuredWidth = getPaddingLeft();
                measuredHeight = 0;
            }
            // The stored positions already include padding, and onLayout uses them directly as
            // coordinates inside this view.
            lp.x = measuredWidth;
            lp.y = height;
            measuredWidth += child.getMeasuredWidth() + hSpacing;
            measuredHeight = Math.max(measuredHeight, child.getMeasuredHeight());
            // A child's breakLine pushes the next child onto a new row, not the child itself.
            breakLine = lp.breakLine;
        }
        // This closes the last row, which the loop never closes, and drops its trailing gap.
        if (childCount != 0) {
            height += measuredHeight;
            maxWidth = Math.max(maxWidth, measuredWidth - hSpacing);
        }

        maxWidth += getPaddingRight();
        height += getPaddingBottom();
        // resolveSize reconciles the wanted size with the parent's constraint, so EXACTLY and
        // AT_MOST specs can override it.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored; positions come only from the last onMeasure.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x,
                    lp.y,
                    lp.x + child.getMeasuredWidth(),
                    lp.y + child.getMeasuredHeight());
        }
    }

    /**
     * Rejecting other params makes ViewGroup convert them through generateLayoutParams, so the
     * casts in onMeasure and onLayout always succeed.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over; the spacing override stays -1 and breakLine stays
        // false.
        return new LayoutParams(p.width, p.height);
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * x and y are written by onMeasure and read by onLayout; setting them by hand has no
         * lasting effect.
         */
        public int x;
        public int y;
        /**
         * -1 means use the layout's horizontal spacing; any value of 0 or more replaces it for the
         * gap after this child.
         */
        public int horizontalSpacing = -1;
        public boolean breakLine = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.FbFlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(AppResources.styleable.FbFlowLayout_LayoutParams_layout_horizontal_spacing, -1);
                breakLine = a.getBoolean(AppResources.styleable.FbFlowLayout_LayoutParams_layout_break_line, false);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    /**
     * Has no theming of its own; FlowLayout overrides this and calls it first.
     */
    @Override
    public void applyTheme() {

    }
}
