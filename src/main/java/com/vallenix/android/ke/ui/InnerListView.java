/*
 * A RecyclerView that lets the normal RecyclerView touch handling run, then reports every touch
 * event delivered to it as handled.
 */
package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InnerListView extends RecyclerView {

    private boolean touchEnabled = true;

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public InnerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true whatever RecyclerView did keeps the rest of the gesture coming to this
        // view.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        // touchEnabled is never changed in this class, so this also returns true.
        return touchEnabled;
    }

}
