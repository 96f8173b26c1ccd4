package com.vallenix.android.ke.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical container whose header sticks while its content scrolls. The content tells it, through
 * {@link TouchInterceptor}, when a drag may move the container instead.
 */
public class StickyLayout extends LinearLayout {

    public interface TouchInterceptor {
        /** True when the content is at its top, so the container may take the drag. */
        boolean canInterceptTouch(MotionEvent event);
    }

    public StickyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
