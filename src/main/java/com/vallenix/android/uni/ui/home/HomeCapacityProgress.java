/*
 * Sets up a discrete progress bar for capacity by letting the base class initialise and then
 * choosing the drawables for finished and unfinished items.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.live.puzzle.R;

public class HomeCapacityProgress extends DiscreteProgressBar {

    public HomeCapacityProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeCapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCapacityProgress(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The drawable ids are set after the base init returns, so they take effect over any set
        // during it.
        super.init(context, inflater, attrs);
        setDrawableId(R.drawable.indicator_capacity_item_finished);
        setEmptyDrawableId(R.drawable.indicator_capacity_item_unfinished);
    }
}
