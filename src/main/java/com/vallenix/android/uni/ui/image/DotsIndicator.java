/*
 * LinearLayout of dot views kept in step with a ViewPager. setViewPager builds the dots from the
 * adapter's count. The shared page listener then recolors them through setSelection on every page
 * change. setCount and setSelection also work alone when there is no pager.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.UiHelper;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot highlighted.
 */
public class DotsIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF3C7CFC;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    private ViewPager viewPager;

    /**
     * A single listener instance lets setViewPager detach it from the previous pager before
     * attaching it to the new one.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }
    };

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Builds one dot per page of the pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // The count is read only here. If the adapter's size changes later, setViewPager or
        // setCount must be called again.
        setCount(adapter == null ? 0 : adapter.getCount());
        pager.addOnPageChangeListener(pageListener);
        setSelection(pager.getCurrentItem());
    }

    public void setCount(int count) {
        // Old dots are removed first, so calling this again never duplicates them.
        removeAllViews();
        int size = UiHelper.dpToPx(6);
        int margin = UiHelper.dpToPx(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // Selection resets to the first dot; setViewPager then moves it to the pager's current
        // item.
        setSelection(0);
    }

    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every call builds a new oval per dot. An out-of-range position leaves every dot in
            // COLOR_NORMAL.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(drawable);
        }
    }
}
