package com.vallenix.android.essay.feature.input.ui.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over an image: the outside is dimmed, the frame has corner handles when it
 * has focus, and it can be moved (touch inside) or resized (touch an edge). The frame is kept in
 * image pixels and mapped to the view with the image's matrix.
 */
public class HighlightView {

    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 1 << 1;
    static final int GROW_RIGHT_EDGE = 1 << 2;
    static final int GROW_TOP_EDGE = 1 << 3;
    static final int GROW_BOTTOM_EDGE = 1 << 4;
    static final int MOVE = 1 << 5;

    /** getCropRect mode giving the frame in image pixels; any other mode gives it on screen. */
    private static final int CROP_IN_IMAGE = 1;

    private static final float HYSTERESIS_DP = 20F;
    private static final float MIN_SIZE = 25F;

    private final View view;
    Matrix matrix;
    private Rect imageRect;
    private RectF cropRect;
    private Rect drawRect;
    private boolean focused;

    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float density;

    public HighlightView(View view) {
        this.view = view;
        this.density = view.getResources().getDisplayMetrics().density;
        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
    }

    /**
     * matrix maps image pixels to the view, imageRect is the whole image and cropRect the initial
     * frame, both in image pixels.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect) {
        this.matrix = new Matrix(matrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.drawRect = computeLayout();
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public boolean hasFocus() {
        return focused;
    }

    /**
     * The frame in image pixels (mode CROP_IN_IMAGE) or in view pixels.
     */
    public Rect getCropRect(int mode) {
        if (mode == CROP_IN_IMAGE) {
            return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
        }
        return new Rect(drawRect);
    }

    void invalidate() {
        drawRect = computeLayout();
    }

    void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        path.addRect(new RectF(drawRect), Path.Direction.CW);
        Rect viewRect = new Rect();
        view.getDrawingRect(viewRect);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewRect, focused ? focusPaint : noFocusPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
        if (focused) {
            float radius = 6 * density;
            canvas.drawCircle(drawRect.left, drawRect.top, radius, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.top, radius, handlePaint);
            canvas.drawCircle(drawRect.left, drawRect.bottom, radius, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.bottom, radius, handlePaint);
        }
    }

    /**
     * Which part of the frame a touch at (x, y) in view pixels hits: edges (combined), MOVE inside,
     * GROW_NONE outside.
     */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        float hysteresis = HYSTERESIS_DP * density;
        int retval = GROW_NONE;
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves or resizes the frame by a drag of (dx, dy) view pixels.
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (edge == MOVE) {
            moveBy(xDelta, yDelta);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            xDelta = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            yDelta = 0;
        }
        RectF r2 = new RectF(cropRect);
        if ((edge & GROW_LEFT_EDGE) != 0) {
            r2.left = Math.min(r2.left + xDelta, r2.right - MIN_SIZE);
        }
        if ((edge & GROW_RIGHT_EDGE) != 0) {
            r2.right = Math.max(r2.right + xDelta, r2.left + MIN_SIZE);
        }
        if ((edge & GROW_TOP_EDGE) != 0) {
            r2.top = Math.min(r2.top + yDelta, r2.bottom - MIN_SIZE);
        }
        if ((edge & GROW_BOTTOM_EDGE) != 0) {
            r2.bottom = Math.max(r2.bottom + yDelta, r2.top + MIN_SIZE);
        }
        r2.intersect(new RectF(imageRect));
        cropRect.set(r2);
        drawRect = computeLayout();
        view.invalidate();
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Kept inside the image.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
