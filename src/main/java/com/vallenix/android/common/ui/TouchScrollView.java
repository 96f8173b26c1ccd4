package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves touches inside an area to its child, so a scrollable child (such as a
 * multi-line input) can scroll its own content. The area is given by an attached TouchFilter.
 */
public class TouchScrollView extends ScrollView {

    private TouchFilter touchFilter;

    public TouchScrollView(Context context) {
        super(context);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchFilter != null && touchFilter.isInTouchArea(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Tells which touches the scroll view must not take for itself.
     */
    public abstract static class TouchFilter {

        public abstract boolean isInTouchArea(MotionEvent ev);

        public void attachTo(TouchScrollView scrollView) {
            scrollView.touchFilter = this;
        }
    }
}
