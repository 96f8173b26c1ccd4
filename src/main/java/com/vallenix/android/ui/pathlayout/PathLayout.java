/*
 * Hands measuring, child layout and background drawing to a pluggable LayoutStrategy; without one
 * it measures like a plain ViewGroup and positions no children.
 */
package com.vallenix.android.ui.pathlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.LayoutStrategy;

public class PathLayout extends ViewGroup {

    private LayoutStrategy pathManager;

    public PathLayout(@NonNull Context context) {
        super(context);
    }

    public PathLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PathLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requesting layout makes the new strategy measure and position the children.
     */
    public void setPathManager(LayoutStrategy manager) {
        this.pathManager = manager;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(pathManager == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The strategy returns the final width and height as a pair, replacing the default
        // measuring here.
        Pair<Integer, Integer> size = pathManager.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.first, size.second);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is drawn before the children, so children paint over it.
        if(pathManager != null) {
            pathManager.drawPath(this, canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no strategy the children keep their unset positions.
        if(pathManager != null) {
            pathManager.layoutChildren(this);
        }
    }
}
