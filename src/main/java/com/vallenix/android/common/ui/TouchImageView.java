/*
 * Displays an image through a matrix so it can be fitted, zoomed and panned. fitImage sets the
 * base fit whenever the drawable or the view size changes and resets currentScale to 1. Pinches
 * and double taps go through zoomBy, drags through the scroll handler, and both end in
 * fixTranslation so the image keeps covering the view or stays centred. currentScale mirrors the
 * matrix's zoom relative to that fit and decides both the double-tap action and whether the parent
 * may intercept touches.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen viewing: the image starts fitted and centred, can be zoomed with a
 * pinch or a double tap and panned while zoomed. A single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /** Scale relative to the fitted image. */
    private float currentScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setup(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes GestureDetector deliver the taps and
                // scrolls that follow it.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: from any zoom back to the fit, or from the fit to twice
                // the fitted size around the tap point.
                if (currentScale > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run before the view has a size; fitImage then changes nothing and onSizeChanged
        // fits the image once the size is known.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the plain ImageView touch handling applies and no gestures are tracked.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Lets a parent pager take the gesture when the image is not zoomed.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentScale > 1f);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // The matrix is only usable once both the view and the image have a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it is
        // drawn 1080x540 and moved down by (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The total zoom stays within 1 to MAX_SCALE and only the part still allowed is applied:
        // at currentScale 3 a factor of 2 targets 4, so the matrix is scaled by 4 / 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
        float applied = target / currentScale;
        currentScale = target;
        matrix.postScale(applied, applied, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /** Keeps the image from leaving gaps at the edges, centring it on an axis where it is smaller. */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Per axis, an image no larger than the view is centred; a larger one moves only when an
        // edge has left a gap, e.g. a left edge at 50 is shifted by -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        matrix.getValues(values);
    }
}
