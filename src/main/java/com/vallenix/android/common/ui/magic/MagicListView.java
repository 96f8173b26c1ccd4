/*
 * A ListView that holds an ExposureTracker and asks it to check exposure while the list scrolls.
 * Its scroll listener compares the first visible child's top with the last offset checked and
 * calls checkExposure only after a move of 5 or more pixels; refresh forces a check. Calling
 * setOnScrollListener again replaces this listener and stops those checks.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.ExposureTracker;
import unnamed.ViewExposure;

/**
 * 在滚动过程中通过{@link ExposureTracker} 检查曝光
 * 来让其中的元素实现魔力动画的ListView。
 *
 */
public class MagicListView extends ListView {
    public MagicListView(Context context) {
        super(context);
        initScrollTracking();
    }

    public MagicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollTracking();
    }

    public MagicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollTracking();
    }

    private ExposureTracker scrollTracker;
    private static final int SCROLL_OFFSET_THRESHOLD = 5;
    /**
     * Starts at -5 so that the first onScroll with offset 0 already meets the threshold.
     */
    private int lastOffset = -SCROLL_OFFSET_THRESHOLD;

    /**
     * Initializes the scroll tracker for ListView. 
     */
    private void initScrollTracking() {
        scrollTracker = new ExposureTracker();

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list reports offset 0; otherwise this is the top of the first child on
                // screen.
                int offset = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
                if (Math.abs(offset - lastOffset) >= SCROLL_OFFSET_THRESHOLD) {
                    lastOffset = offset;
                    scrollTracker.checkExposure();
                }
            }
        });
    }

    /**
     * Registered views are checked on later scrolls that pass the threshold, or on refresh.
     */
    public void addExposable(ViewExposure exposable) {
        scrollTracker.addExposable(exposable);
    }

    /**
     * See {@link ExposureTracker#checkExposure()}.
     */
    public void refresh() {
        scrollTracker.checkExposure();
    }
}
