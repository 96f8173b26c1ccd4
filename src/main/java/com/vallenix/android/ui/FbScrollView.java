/*
 * A NestedScrollView whose touch handling can be switched off. When touch is disabled, both the
 * intercept and touch handlers return false, so the view neither takes gestures from its children
 * nor scrolls in response to touches.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class FbScrollView extends NestedScrollView {

    private boolean touchEnabled = true;

    public FbScrollView(Context context){
        super(context);
    }

    public FbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FbScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Returns this so the call can be chained.
     */
    public FbScrollView setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When enabled, the normal NestedScrollView behaviour applies unchanged.
        if (isTouchEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTouchEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
