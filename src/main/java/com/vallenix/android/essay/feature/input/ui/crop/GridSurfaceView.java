/*
 * Draws a three-by-three guide over a SurfaceView. init turns on drawing and sets a
 * half-transparent white paint one density-pixel wide, and onDraw splits the width and the height
 * into thirds to place two vertical and two horizontal lines.
 */
package com.vallenix.android.essay.feature.input.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface with a three-by-three guide grid drawn over it.
 */
public class GridSurfaceView extends SurfaceView {
    private final Paint gridPaint = new Paint();

    public GridSurfaceView(Context context) {
        super(context);
        init();
    }

    public GridSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A SurfaceView skips onDraw by default; without this call the grid never appears.
        setWillNotDraw(false);
        gridPaint.setColor(Color.argb(128, 255, 255, 255));
        gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // For a 300 by 600 view, i of 1 and 2 gives x of 100 and 200 and y of 200 and 400.
            float x = width * i / 3F;
            float y = height * i / 3F;
            canvas.drawLine(x, 0, x, height, gridPaint);
            canvas.drawLine(0, y, width, y, gridPaint);
        }
    }
}
