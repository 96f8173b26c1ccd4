/*
 * Custom view that draws page dots. setPageCount and setCurrentPage update the state and ask for a
 * redraw. onMeasure sizes the view to fit all dots plus padding, and onDraw centers the row in the
 * view's actual width.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centered in the view; the dot of the current page is drawn solid.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, converted once. At density 2 the radius is 7px and the spacing is 20px.
        radius = 3.5f * density;
        spacing = 10f * density;
    }

    public void setPageCount(int pageCount) {
        // Negative counts become 0. If currentPage falls out of range it is pulled back: dropping
        // from 5 pages while on page 4 to 3 pages moves it to page 2, and 0 pages leaves it at 0.
        this.pageCount = Math.max(pageCount, 0);
        if (currentPage >= this.pageCount) {
            currentPage = Math.max(this.pageCount - 1, 0);
        }
        // requestLayout is needed because the measured width depends on pageCount.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        if (currentPage < 0 || currentPage >= pageCount) {
            return;
        }
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 pages, a 7px radius and 20px spacing, the width is 3*14 + 2*20 = 82px plus the
        // left and right padding.
        int width = (int) (pageCount * radius * 2 + Math.max(pageCount - 1, 0) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float total = pageCount * radius * 2 + (pageCount - 1) * spacing;
        // x starts at the center of the first dot and moves one diameter plus the spacing per
        // page.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
