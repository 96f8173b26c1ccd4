/*
 * Overrides smoothScrollToPosition with a LinearSmoothScroller whose time per pixel is 25ms per
 * inch divided by the screen density, multiplied by speedSlow.
 */
package com.live.puzzle.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scroll speed can be slowed: speedSlow multiplies the
 * time per pixel (1 is the usual speed).
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 25f;
    private float speedSlow = 1f;

    public ScollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedSlow(float speedSlow) {
        // Zero or negative values fall back to the usual speed of 1.
        this.speedSlow = speedSlow > 0 ? speedSlow : 1f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at densityDpi 480 and speedSlow 2, 25/480*2 is about
                // 0.104ms, twice the time taken at speedSlow 1.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi * speedSlow;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
