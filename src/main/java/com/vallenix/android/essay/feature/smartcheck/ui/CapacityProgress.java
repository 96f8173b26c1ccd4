/*
 * Sets the filled and empty item drawables used by DiscreteProgressBar for one capacity bar;
 * CapacityListItem shows an old and a new capacity through it.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;

import unnamed.AppResources3;

public class CapacityProgress extends DiscreteProgressBar {

    public CapacityProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityProgress(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setDrawableId(AppResources3.drawable.capacity_progress_item);
        setEmptyDrawableId(AppResources3.drawable.capacity_progress_item_empty);
    }
}
