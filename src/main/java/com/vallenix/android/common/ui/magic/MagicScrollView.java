/*
 * A ScrollView that asks an ExposureTracker to check its registered views whenever the vertical
 * scroll position has moved at least 5 pixels since the last check; refresh checks at once.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ExposureTracker;
import unnamed.ViewExposure;

/**
 * 在滚动过程中通过{@link ExposureTracker} 检查曝光
 * 来让其中的元素实现魔力动画的ScrollView。
 *
 */
public class MagicScrollView extends ScrollView {
    public MagicScrollView(Context context) {
        super(context);
        initTracker();
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTracker();
    }

    public MagicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTracker();
    }

    private ExposureTracker scrollTracker;
    private static final int SCROLL_OFFSET_THRESHOLD = 5;
    /**
     * Starts at -5 so that the first scroll event at position 0 or more triggers a check.
     */
    private int lastScrollY = -SCROLL_OFFSET_THRESHOLD;

    private void initTracker() {
        scrollTracker = new ExposureTracker();
    }

    public void addExposable(ViewExposure exposable) {
        scrollTracker.addExposable(exposable);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Horizontal changes are ignored, and small moves add up: after a check at 0, positions 2
        // and 4 are skipped and 6 triggers the next check.
        if (Math.abs(getScrollY() - lastScrollY) >= SCROLL_OFFSET_THRESHOLD) {
            lastScrollY = getScrollY();
            scrollTracker.checkExposure();
        }
    }

    /**
     * See {@link ExposureTracker#checkExposure()}.
     */
    public void refresh() {
        scrollTracker.checkExposure();
    }
}
