/*
 * Stacks two children: an ImageView drawn through one shared Matrix, and a BorderView that dims
 * the area around the frame. onSizeChanged sets the square frame, and both it and setImageBitmap
 * call fitToFrame, which sets minScale and centers the image. Touches go to a ScaleGestureDetector
 * and, when no pinch is running, to a GestureDetector for drags. Every change ends in
 * keepFrameCovered. clip draws the bitmap through the same matrix, shifted by the frame's corner,
 * into a bitmap the size of the frame.
 */
package com.vallenix.android.module.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Avatar clipping: the image can be dragged and pinched under a fixed square frame (the screen
 * width less a margin on each side); clip() returns what lies inside the frame. The image always
 * covers the whole frame.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Upper zoom bound, counted from minScale, not from the bitmap's own size.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final ImageView imageView;
    private final BorderView borderView;
    /**
     * Single transform for both display and clip; gestures post-concatenate onto it and never
     * rebuild it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final int horizontalMargin;
    private Bitmap bitmap;
    /**
     * Smallest scale at which the image still covers the frame; it is 1 until fitToFrame has run.
     */
    private float minScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        borderView = new BorderView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // Returning true makes the detector restart its factor, so each factor is relative
                // to the previous scale event.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are old minus new position, so they are negated to make
                // the image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before layout the width is 0 and the frame is unset, so fitting is posted to run after
        // layout.
        if (getWidth() > 0) {
            fitToFrame();
        } else {
            post(this::fitToFrame);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w 1080, h 1920 and a 55px margin: side 970, top 475, and the frame runs from (55,
        // 475) to (1025, 1445).
        float side = w - 2f * horizontalMargin;
        float top = (h - side) / 2f;
        frame.set(horizontalMargin, top, horizontalMargin + side, top + side);
        borderView.invalidate();
        if (bitmap != null) {
            fitToFrame();
        }
    }

    /** Scales the image to just cover the frame and centers it on the frame. */
    private void fitToFrame() {
        if (bitmap == null || frame.width() <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The larger ratio makes the image's shorter side fill the frame: a 2000x1000 bitmap in a
        // 970 frame gives max(0.485, 0.97) = 0.97, so it shows as 1940x970.
        minScale = Math.max(frame.width() / bw, frame.height() / bh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Moves the scaled image's center onto the frame's center; in the example above, x becomes
        // 540 - 970 = -430.
        matrix.postTranslate(frame.centerX() - bw * minScale / 2f, frame.centerY() - bh * minScale / 2f);
        imageView.setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading X alone is enough because every scale here is uniform and nothing rotates.
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps the target to [minScale, 4 * minScale]. With minScale 0.97, a current scale of
        // 3.5 and a factor of 1.2, the result 4.2 is capped at 3.88, so the applied factor is 3.88
        // / 3.5, about 1.109.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
        float applied = target / scale;
        matrix.postScale(applied, applied, focusX, focusY);
        keepFrameCovered();
    }

    /** Moves the image back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // At most one correction per axis. The scale never drops below minScale, so the image is
        // at least as wide and tall as the frame, and only one edge per axis can fall short of it.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Drags are skipped while a pinch is in progress, so the image does not jump when a finger
        // lifts or lands.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once an image is set, all touches are taken from the children and handled by
        // onTouchEvent.
        return bitmap != null;
    }

    /** The part of the image inside the frame, at screen resolution; null with no image. */
    public Bitmap clip() {
        if (bitmap == null || frame.width() <= 0) {
            return null;
        }
        // The output side is the frame's width in view pixels, whatever the source bitmap's
        // resolution.
        int side = Math.round(frame.width());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix drawMatrix = new Matrix(matrix);
        // Shifts the image so the frame's top-left corner lands at the output's origin.
        drawMatrix.postTranslate(-frame.left, -frame.top);
        // Filtering smooths the pixels when the bitmap is scaled.
        canvas.drawBitmap(bitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Dims everything outside the frame and draws the frame's white border. */
    private class BorderView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path maskPath = new Path();

        BorderView(Context context) {
            super(context);
            // 0x99 alpha is about 60% opacity over black.
            maskPaint.setColor(0x99000000);
            borderPaint.setColor(0xffffffff);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            maskPath.reset();
            // Under EVEN_ODD the frame, lying inside the full rectangle, is covered twice and left
            // unfilled, which cuts the hole.
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            maskPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
