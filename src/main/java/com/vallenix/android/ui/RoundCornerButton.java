/*
 * Button whose background is a RoundCornerDrawable built from XML radius, fill color, border color
 * and border width. The two shorter constructors chain into the three-argument one, which reads
 * the attributes and then creates the drawable. The setters update both the stored field and the
 * drawable and return the button so calls can be chained.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.AppResources;
import unnamed.RoundCornerDrawable;

public class RoundCornerButton extends AppCompatButton {
    private RoundCornerDrawable drawable;
    private int radius;
    private int backgroundColor;
    private int borderColor;
    private int borderWidth;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because the drawable is built from the fields they fill.
        readAttributes(attrs, defStyleAttr);
        drawable = new RoundCornerDrawable(backgroundColor, borderColor, borderWidth, radius);
        setBackground(drawable);
    }

    /**
     * There is no radius setter, so the corner radius is fixed once construction is done.
     */
    public RoundCornerButton setFillColor(int color){
        backgroundColor = color;
        drawable.setFillColor(color);
        return this;
    }

    public RoundCornerButton setBorderColor(int color){
        borderColor = color;
        drawable.setBorderColor(borderColor);
        return this;
    }

    public RoundCornerButton setBorderWidth(int borderWidth){
        this.borderWidth = borderWidth;
        drawable.setBorderWidth(borderWidth);
        return this;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Missing attributes default to 0, which gives fully transparent colors and zero radius
        // and border. Dimensions are cast to whole pixels.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                AppResources.Styleables.RoundCornerButton, defStyle, 0);
        radius = (int) a.getDimension(AppResources.Styleables.RoundCornerButton_RoundCornerButton_radius, 0);
        backgroundColor = a.getColor(AppResources.Styleables.RoundCornerButton_RoundCornerButton_backgroundColor, 0);
        borderColor = a.getColor(AppResources.Styleables.RoundCornerButton_RoundCornerButton_borderColor, 0);
        borderWidth = (int) a.getDimension(AppResources.Styleables.RoundCornerButton_RoundCornerButton_borderWidth, 0);
        a.recycle();
    }

}
