package com.vallenix.android.module.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the keynote page and what is drawn over it, sized to the largest box with the page's
 * aspect ratio that fits the space it is given.
 */
public class KeynoteContainer extends FrameLayout {

    private int keynoteWidth;
    private int keynoteHeight;

    public KeynoteContainer(Context context) {
        super(context);
    }

    public KeynoteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeynoteContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The page's natural size; only its aspect ratio is used. */
    public void setKeynoteWH(int width, int height) {
        if (width == keynoteWidth && height == keynoteHeight) {
            return;
        }
        keynoteWidth = width;
        keynoteHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (keynoteWidth <= 0 || keynoteHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = maxWidth;
        int height = (int) ((long) maxWidth * keynoteHeight / keynoteWidth);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) ((long) maxHeight * keynoteWidth / keynoteHeight);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
