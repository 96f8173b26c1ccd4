/*
 * A DiscreteProgressBar for capacity values that uses the capacity drawables for its filled and
 * empty slots.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.uni.R;

public class CapacityProgress extends DiscreteProgressBar {
    public CapacityProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityProgress(Context context) {
        super(context);
    }

    /**
     * Sets the filled and empty slot drawables once the parent's init has run.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setDrawableId(R.drawable.bg_capacity_progress);
        setEmptyDrawableId(R.drawable.bg_capacity_progress_empty);
    }
}
