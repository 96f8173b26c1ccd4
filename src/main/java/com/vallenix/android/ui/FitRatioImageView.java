/*
 * An ImageView that measures as usual and then replaces one dimension with a value from a
 * width-to-height ratio. fitType 1 keeps the measured width and derives the height, fitType 2
 * keeps the height and derives the width, and any other value leaves the measurement as it is.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import unnamed.AppResourceIds;

/**
 * Imageview 设置宽高比例，按照宽度或高度自适应
 */
public class FitRatioImageView extends ImageView {


    /**
     * ratio is width divided by height. With the defaults of 1 and 0, the view measures like a
     * plain ImageView.
     */
    private float ratio = 1f;
    private int fitType = 0;

    /**
     * This constructor skips loadAttributes, so the defaults hold until the setters are called.
     */
    public FitRatioImageView(Context context) {
        super(context);
    }

    public FitRatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public FitRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                AppResourceIds.styleable.FitRatioImageView, 0, 0);
        fitType = typedArray.getInt(AppResourceIds.styleable.FitRatioImageView_fitType, 0);
        ratio = typedArray.getFloat(AppResourceIds.styleable.FitRatioImageView_imageRatio ,1);
        typedArray.recycle();
    }


    /**
     * Neither setter requests a layout, so a change shows only after the next measure.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setFitType(int fitType){
        this.fitType = fitType;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();

        // Example: with a measured width of 300 and a ratio of 1.5, fitType 1 gives a height of
        // 200. With a measured height of 200, fitType 2 gives a width of 300. Fractions are
        // truncated by the int cast.
        if(1 == fitType){
            newHeight = (int)(newWidth / ratio);
        }else if(2 == fitType){
            newWidth = (int)(newHeight * ratio);
        }


        // The derived size is set without checking the measure spec, so it can exceed an AT_MOST
        // or EXACTLY limit from the parent.
        setMeasuredDimension(newWidth, newHeight);
    }


}
