/*
 * Plain view that draws a progress fill from the left edge over a fixed background colour;
 * setProgress redraws, but setMax does not.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StringRes2;

public class PageSeekProgress extends View {
    private int progress;
    private int max;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageSeekProgress(Context context) {
        super(context);
    }

    public PageSeekProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSeekProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundResource(StringRes2.color.bg_page_seek_progress_default);
        super.onDraw(canvas);
        // The fill width is the progress fraction of the view width: 300 px at progress 3 of max 9
        // gives 100 px.
        int rightX = (int) (getWidth() * ((float) progress / max));
        paint.setColor(getResources().getColor(StringRes2.color.bg_page_seek_progress));
        canvas.drawRect(0, 0, rightX, getHeight(), paint);
    }
}
