/*
 * Draws a horizontal pill-shaped progress bar: a light full-width track with a blue gradient fill
 * whose width is the progress fraction of the view's width. animateProgress drives the progress
 * field through an ObjectAnimator. On each frame it writes the value and requests a redraw, and
 * when the animation ends it runs a callback. The gradient spans the view width and is rebuilt in
 * onSizeChanged; onDraw creates it lazily if no size change has happened yet.
 */
package com.vallenix.android.training_camp.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 营能量进度条。
 */
public class CampCapacityView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient gradient;
    /**
     * Fraction of the width to fill, so 0.5 fills half the bar; the animator writes it on every
     * frame.
     */
    private float progress;
    private RectF bounds = new RectF();

    public CampCapacityView(Context context) {
        super(context);
    }

    public CampCapacityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CampCapacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateProgress(float start, float end, final Runnable onEnd) {
        progress = start;
        // The anonymous Property reads and writes this view's own progress field directly,
        // whatever view argument it is handed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, new Property<CampCapacityView, Float>(Float.class, "") {
            @Override
            public Float get(CampCapacityView campCapacityView) {
                return readProgress(campCapacityView);
            }

            @Override
            public void set(CampCapacityView campCapacityView, Float aFloat) {
                writeProgress(campCapacityView, aFloat);
            }

            public Float readProgress(CampCapacityView camp) {
                return progress;
            }

            public void writeProgress(CampCapacityView camp, Float value) {
                progress = value;
                // Schedules a redraw so each animation step becomes visible.
                postInvalidate();
            }
        }, start, end);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onEnd is run with no null check, so callers must pass a Runnable.
                onEnd.run();
            }
        });
        // Duration grows with the distance travelled but never drops below 300 ms. Going from 0.2
        // to 0.9 gives 3 × 0.7 = 2.1, so 630 ms; any change of a third or less gives 300 ms.
        animator.setDuration((long) (300 * Math.max(1, 3 * Math.abs(start - end))));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float r = h / 2f;
        // Clears the shader set on the previous frame so the track is painted in a flat colour
        // rather than the gradient.
        paint.reset();
        paint.setColor(0xFFEDEFF5);
        bounds.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(bounds, r, r, paint);
        paint.setColor(0xFFEDEFF5);
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, getWidth(), 0, 0xFF3DBEFF, 0xFF3D8DFC, Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
        // Uses the same corner radius as the track, so the fill gets the same rounded ends.
        bounds.set(0, 0, getWidth() * progress, h);
        canvas.drawRoundRect(bounds, r, r, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recreated for the new width so the colour ramp spans the whole track.
        gradient = new LinearGradient(0, 0, w, 0, 0xFF3DBEFF, 0xFF3D8DFC, Shader.TileMode.CLAMP);
    }
}
