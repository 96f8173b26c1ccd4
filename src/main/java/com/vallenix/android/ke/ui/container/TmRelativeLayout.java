/*
 * A RelativeLayout that can force its measured size through an AspectRatioMeasurer, and lets
 * subclasses read custom attributes through parseAttributes, which init calls when the constructor
 * has attributes and generateLayoutParams calls otherwise.
 */
package com.vallenix.android.ke.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.AspectRatioMeasurer;

public class TmRelativeLayout extends RelativeLayout {

    private AspectRatioMeasurer ratio;
    /**
     * True only when a constructor received a non-null AttributeSet; while false,
     * generateLayoutParams hands each child's attribute set to parseAttributes, since nothing on
     * that path sets the flag.
     */
    private boolean attrsParsed = false;

    public TmRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    public TmRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public TmRelativeLayout(final Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    protected void init(final Context context, final LayoutInflater inflater, final AttributeSet attrs) {
        if (attrs != null) {
            attrsParsed = true;
            parseAttributes(attrs);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        if (!attrsParsed) {
            parseAttributes(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    // Hook for subclasses to read their custom attributes.
    protected void parseAttributes(final AttributeSet attrs) {

    }

    public void setRatio(final AspectRatioMeasurer ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measures normally first so the measurer can read this view's results, then measures
        // again with the width and height specs it returns at index 0 and 1; with no measurer set,
        // the single pass stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] wh = ratio.makeMeasureSpecs(this);
            super.onMeasure(wh[0], wh[1]);
        }
    }

}
