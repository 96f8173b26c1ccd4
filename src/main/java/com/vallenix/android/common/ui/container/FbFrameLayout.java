/*
 * Provides a FrameLayout base whose constructors each build a LayoutInflater from the context and
 * pass it, with the attributes, to an empty init hook that subclasses override to set up their
 * content.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 携带基础实现的根据属性进行初始化的FrameLayout。
 *
 */
public class FbFrameLayout extends FrameLayout {
    public FbFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
    }

    public FbFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        init(context, inflater, attrs);
    }

    public FbFrameLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The code-only constructor passes null attributes, so an init override must handle attrs
        // being null.
        init(context, inflater, null);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }
}
