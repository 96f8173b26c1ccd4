/*
 * Custom pull-to-refresh header that inflates a fixed progress layout into itself and registers as
 * a PtrUIHandler, but it ignores every refresh callback, so it looks the same in every state.
 */
package com.vallenix.android.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;
import unnamed.R;

public class Header extends FrameLayout implements PtrUIHandler {

    public Header(@NonNull Context context) {
        super(context);
        initView();
    }

    public Header(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Header(@NonNull Context context, @Nullable AttributeSet attrs,
                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each of the three constructors calls this once; passing this as the root attaches the
     * inflated layout directly under the frame.
     */
    public void initView(){
        inflate(getContext(), R.layout.load_progress,this);
    }

    /**
     * All five handler callbacks are empty, so reset, prepare, begin, complete and position
     * changes change nothing on screen.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {

    }

}
