/*
 * Draws a gauge: two concentric rings, five labeled ticks across the upper half from left to
 * right, a needle bitmap set on the inner ring at an angle taken from the value, the value in
 * large text at the center and an optional unit at the bottom. setData stores the value, unit and
 * scale; onDraw, once a positive scale exists, recomputes radii and center from the view size
 * before the drawing steps read them. Angles are radians on a canvas whose y grows downward, so
 * they run clockwise from pi at the left over the top to 2 pi at the right. The rotated needle
 * bitmap is cached across draws until setData clears it.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.live.puzzle.R;

import java.text.DecimalFormat;

import unnamed.StringUtils2;

public class PanelChartView extends View {

    private final String tag = "PanelChartView";
    private final int maxAlpha = 255;
    private Paint arcPaint;
    private Paint innerArcPaint;
    private Paint valuePaint, unitPaint;
    private Paint tickPaint;
    private Paint tickLabelPaint, needlePaint;

    private int smallTextSize;

    private int largeTextSize;
    private int unitTextSize;

    private int tickPadding;
    private int margin;

    private double maxValue;
    private String unitText;

    private double sweepAngle;

    private float startAngle;

    private float arcStrokeWidth;
    private float innerStrokeWidth;
    private float tickStrokeWidth;
    private float outerRadius;
    private float arcRadius;
    private float centerX, centerY;

    private double maxScale, extendedMax;

    private float offsetY;

    private Bitmap needleBitmap, rotatedNeedleBitmap;

    public PanelChartView(Context context) {
        super(context);
        initPaints();
    }

    public PanelChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PanelChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Paint.setColor takes ARGB, so these colors carry zero alpha and the setAlpha call after each
     * one sets the real opacity out of 255.
     */
    private void initPaints() {

        // sweepAngle feeds the size fit in onDraw and the needle limit in drawNeedle; startAngle
        // pi puts the zero tick left of the center.
        sweepAngle = 5 * Math.PI / 4;
        startAngle = (float) Math.PI;

        smallTextSize = spToPx(14);
        largeTextSize = spToPx(50);
        unitTextSize = spToPx(14);

        tickPadding = dpToPx(10);
        margin = dpToPx(10);

        arcStrokeWidth = dpToPx(10);
        innerStrokeWidth = dpToPx(2);
        tickStrokeWidth = dpToPx(1);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setColor(0x0099FF);
        arcPaint.setAlpha(76);
        arcPaint.setStyle(Paint.Style.STROKE);

        innerArcPaint = new Paint();
        innerArcPaint.setAntiAlias(true);
        innerArcPaint.setStrokeWidth(innerStrokeWidth);
        innerArcPaint.setColor(0x0099FF);
        innerArcPaint.setAlpha(127);
        innerArcPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setColor(0x0099FF);
        tickPaint.setAlpha(127);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        tickLabelPaint = new Paint();
        tickLabelPaint.setAntiAlias(true);
        tickLabelPaint.setColor(0x0099FF);
        tickLabelPaint.setAlpha(127);
        tickLabelPaint.setTextSize(smallTextSize);
        tickLabelPaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(0x0099FF);
        valuePaint.setAlpha(maxAlpha);
        valuePaint.setTextSize(largeTextSize);
        valuePaint.setStyle(Paint.Style.FILL);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(0x666666);
        unitPaint.setAlpha(maxAlpha);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setStyle(Paint.Style.FILL);

        needlePaint = new Paint();

        // Decoded once here; drawNeedle makes rotated copies of it.
        needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.needle);
    }

    /**
     * Non-positive maxValue or maxScale are ignored and the previous one stays. Values past
     * maxScale are mapped against extendedMax, thirty times the scale. Clearing the cached needle
     * makes the next draw rotate it for the new value.
     */
    public void setData(double maxValue, String unitText, double maxScale) {
        if (maxValue > 0) {
            this.maxValue = maxValue;
        }
        this.unitText = unitText;

        if (maxScale > 0) {
            this.maxScale = maxScale;
            extendedMax = maxScale * 30;
        }

        rotatedNeedleBitmap = null;

        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // maxScale stays 0 until setData gets a positive scale, so nothing is drawn before that.
        if (maxScale == 0)
            return;
        float offset = smallTextSize + tickPadding;
        // Horizontal room kept free for tick labels: two small text sizes plus tickPadding,
        // doubled.
        float padding = (float) (smallTextSize * 2f + tickPadding) * 2;
        float width = getWidth() - padding - innerStrokeWidth * 2 - margin * 2 - arcStrokeWidth;
        float height = getHeight() - offset - margin - arcStrokeWidth
                / 2 - innerStrokeWidth;
        // 高度是以最高点为标准的
        double angle = (2 * Math.PI - sweepAngle) / 2;
        // The angle above is half of the circle outside the sweep, (2π − 5π/4) / 2 = 3π/8. radius1
        // fits the ring to the free width and radius2 to the free height, dividing by 1 +
        // cos(3π/8), about 1.38; the smaller one wins.
        double radius1 = width / 2.0f;
        double radius2 = height / (1 + Math.cos(angle));
        if (radius1 < radius2) {
            outerRadius = (float) radius1;
        } else {
            outerRadius = (float) radius2;
        }
        // Puts the thin ring outside the thick one, margin apart, with half of each stroke added.
        arcRadius = (float) (outerRadius + margin + arcStrokeWidth / 2
                + innerStrokeWidth / 2);
        // Moves the center down by the thin ring's outer radius times 1 − cos(3π/8), about 0.62,
        // plus the tick label band, then by half the height the full circle and that band leave
        // unused.
        offsetY = (float) ((arcRadius + innerStrokeWidth / 2)
                * (1 - Math.cos(angle)) + offset);
        offsetY += (getHeight() - (arcRadius * 2 + innerStrokeWidth + offset)) / 2;
        // Integer division, so a width of 401 puts the center at 200.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2 + offsetY;

        drawArcs(canvas);

        drawTicks(canvas);

        drawNeedle(canvas);

        drawValue(canvas);

        drawUnit(canvas, unitText);

    }

    private void drawArcs(Canvas canvas) {
        // Both rings are drawn as full circles; outerRadius is the thick ring and arcRadius the
        // thin one.
        canvas.drawCircle(centerX, centerY, outerRadius, arcPaint);
        canvas.drawCircle(centerX, centerY, arcRadius, innerArcPaint);
    }

    private void drawTicks(Canvas canvas) {
        Path tickPath = new Path();
        // These are the inner edges of the two rings; each tick runs outward from the thick ring's
        // inner edge by one thick stroke width, across that ring.
        float outerRadius = this.outerRadius - arcStrokeWidth / 2;
        float arcRadius = this.arcRadius - innerStrokeWidth / 2;
        // Five ticks split the scale into four steps; maxScale 8 labels them 0.0, 2.0, 4.0, 6.0
        // and 8.0.
        double step = maxScale / 4;
        DecimalFormat df = new DecimalFormat("0.0");
        df.setMinimumFractionDigits(1);
        for (int i = 0; i < 5; i++) {
            // Tick i sits at π + iπ/4: left for i = 0, top for i = 2, right for i = 4.
            double angle = 1 * i * Math.PI / 4 + startAngle;
            tickPath.moveTo(
                    (float) (centerX + outerRadius * Math.cos(angle)),
                    (float) (centerY + outerRadius * Math.sin(angle)));
            tickPath.lineTo(
                    (float) (centerX + (outerRadius + arcStrokeWidth)
                            * Math.cos(angle)),
                    (float) (centerY + (outerRadius + arcStrokeWidth)
                            * Math.sin(angle)));
            canvas.drawPath(tickPath, tickPaint);
            float x, y;
            x = (float) (centerX + (arcRadius + tickPadding) * Math.cos(angle));
            y = (float) (centerY + (arcRadius + tickPadding)
                    * Math.sin(angle));
            String text = df.format(step * i);
            // The left label ends at its anchor and the right one starts there, both lowered by
            // half of tickPadding; the three upper labels are centered on their anchors.
            switch (i) {
                case 0:
                    x -= tickLabelPaint.measureText(text);
                    y += tickPadding / 2;
                    break;
                case 1:
                    x -= tickLabelPaint.measureText(text) / 2;
                    break;
                case 2:
                    x -= tickLabelPaint.measureText(text) / 2;
                    break;
                case 3:
                    x -= tickLabelPaint.measureText(text) / 2;
                    break;
                case 4:
                    y += tickPadding / 2;
                    break;
            }
            canvas.drawText(text, x, y, tickLabelPaint);
        }
    }

    private void drawValue(Canvas canvas) {
        // Printed with Java's default double text, so 12 shows as 12.0, with its baseline on the
        // center.
        float valueWidth = valuePaint.measureText(maxValue + "");
        float x = centerX - valueWidth / 2;
        float y = centerY;

        canvas.drawText(maxValue + "", x, y, valuePaint);
    }

    private void drawUnit(Canvas canvas, String unitText) {
        if (StringUtils2.isEmpty(unitText))
            return;

        float unitWidth = unitPaint.measureText(unitText);
        float x = centerX - unitWidth / 2;
        // Baseline 1 dp above the bottom edge.
        float y = getHeight() - dpToPx(1);

        canvas.drawText(unitText, x, y, unitPaint);
    }

    /**
     * Turns the value into a fraction of half a turn and centers the needle on the thin ring at pi
     * plus that angle. Up to maxScale the fraction is maxValue / maxScale; above it the fraction
     * passes 1 by a share of line2 / arcRadius, reaching r1Rate at extendedMax and held there
     * beyond. Example: maxValue 3 with maxScale 6 gives 0.5, angle 3π/2 at the top, and a 90
     * degree bitmap rotation.
     */
    private void drawNeedle(Canvas canvas) {

        double r1, line2;
        // maxAngle = (5π/4 − π) / 2 = π/8; r1 comes from the thick ring radius and the bitmap
        // height, and its quarter line2 sets how far past 1 the fraction may go.
        double maxAngle = (sweepAngle - Math.PI) / 2f;
        r1 = outerRadius * Math.sin(maxAngle) - needleBitmap.getHeight() / 2 + dpToPx(0.5f);
        line2 = r1 / 4;

        double r1Rate = 1 + line2 / (double) arcRadius;
        double value;

        if (maxValue <= maxScale) {
            value = maxValue / maxScale;
        } else {
            value = (maxValue - maxScale) /
                    (extendedMax - maxScale) * (line2 / (double) arcRadius) + 1;
        }

        if (value < 0) {
            value = 0;
        } else if (value > r1Rate) {
            value = r1Rate;
        }

        double valueAngle = value * Math.PI;
        double angle = startAngle + valueAngle;
        float cneedleX, cneedleY;

        cneedleX = (float) (centerX + arcRadius * Math.cos(angle));
        cneedleY = (float) (centerY + arcRadius * Math.sin(angle));
        // Redraws reuse the cached rotation until setData clears it.
        if (rotatedNeedleBitmap == null) {

            if (valueAngle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) Math.toDegrees(valueAngle));
                rotatedNeedleBitmap = Bitmap.createBitmap(needleBitmap, 0, 0,
                        needleBitmap.getWidth(), needleBitmap.getHeight(), matrix, true);
                // Rotation enlarges the bitmap bounds, so the second pass adds a scale of original
                // over rotated size to bring the result near the original size. Example: a 40 by
                // 40 bitmap turned 45 degrees grows to about 57 by 57, and scaling by 40/57 brings
                // it back near 40.
                matrix.postScale(needleBitmap.getWidth() * 1f / rotatedNeedleBitmap.getWidth(),
                        needleBitmap.getHeight() * 1f / rotatedNeedleBitmap.getHeight());
                rotatedNeedleBitmap = Bitmap.createBitmap(needleBitmap, 0, 0,
                        needleBitmap.getWidth(), needleBitmap.getHeight(), matrix,
                        true);
            } else {
                rotatedNeedleBitmap = needleBitmap;
            }
        }

        // Centers the bitmap on the point on the ring.
        float x = cneedleX - rotatedNeedleBitmap.getWidth() / 2;
        float y = cneedleY - rotatedNeedleBitmap.getHeight() / 2;
        canvas.drawBitmap(rotatedNeedleBitmap, x, y, needlePaint);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, so 28 px.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding with scaledDensity, so text sizes follow the user's font scale.
     */
    private int spToPx(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
