/*
 * Draws a horizontal two-colour bar whose split point shows my share of the combined score, and
 * animates the split toward a new share. setScore works out the target and a fixed step, and then
 * delayed runnables move barPosition one step at a time, redrawing after each. A new setScore
 * cancels the pending step and starts from the bar's current position.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.R;

public class PkScoreBar extends View {

    private int leftColor;
    private int rightColor;
    private Paint paint;

    private Runnable pendingStep;
    /**
     * Fraction of the width filled with the left colour, from 0 to 1; it starts at an even split.
     */
    private float barPosition = 0.5f;

    public PkScoreBar(Context context) {
        this(context, null);
    }

    public PkScoreBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkScoreBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours come from the styled attributes, falling back to holo blue on the left and holo
        // green on the right.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PkScoreBar, defStyleAttr, 0);
        leftColor = a.getColor(R.styleable.PkScoreBar_PkScoreBar_left_color,
                getResources().getColor(android.R.color.holo_blue_dark));
        rightColor = a.getColor(R.styleable.PkScoreBar_PkScoreBar_right_color,
                getResources().getColor(android.R.color.holo_green_dark));

        a.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setScore(int myScore, int rivalScore) {
        int totalScore = myScore + rivalScore;
        float stepCount = 30;
        // Both scores at zero give an even split. For example, starting at 0.5 with scores 3 and
        // 1, the target is 0.75, and each of the 30 steps adds about 0.0083, about 10 ms apart.
        float targetPosition = totalScore == 0 ? 0.5f : myScore * 1.0f / totalScore;
        float stepLength = (targetPosition - barPosition) / stepCount;
        cancelAnimation();
        scheduleStep(barPosition, stepLength, targetPosition);
    }

    public void cancelAnimation() {
        if (pendingStep != null) {
            removeCallbacks(pendingStep);
        }
    }

    private void scheduleStep(float from, float stepLength, float targetPosition) {
        pendingStep = () -> step(from, stepLength, targetPosition);
        postDelayed(pendingStep, 10);
    }

    private void step(float from, float stepLength, float targetPosition) {

        float to = from + stepLength;

        // Clamps the last step so float error cannot overshoot the target, and the bar lands on it
        // exactly.
        if ((stepLength > 0 && to > targetPosition) || (stepLength < 0 && to < targetPosition)) {
            to = targetPosition;
        }

        barPosition = to;
        invalidate();

        // A zero step length counts as complete, so a target equal to the current position ends
        // after one redraw.
        boolean isComplete = stepLength > 0 ? to >= targetPosition : to <= targetPosition;

        if (!isComplete) {
            scheduleStep(to, stepLength, targetPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int width = getWidth();
        int height = getHeight();

        paint.setColor(leftColor);
        canvas.drawRect(0, 0, width * barPosition, height, paint);

        paint.setColor(rightColor);
        canvas.drawRect(width * barPosition, 0, width, height, paint);

        canvas.restore();
    }
}
