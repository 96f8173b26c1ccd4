/*
 * Draws two horizontal percentage bars, the left percent in the top half and the right percent in
 * the bottom half, with a fixed-width label box at the right end that can show the change between
 * them. setData stores clamped percentages and a sign flag, and each onDraw paints background,
 * label box and both bars in that order.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class HorizontalHistogramView extends View {

    private float leftPercent;
    private float rightPercent;
    private String label;
    private int backgroundColor;
    private int positiveColor;
    private int negativeColor;
    private Paint fillPaint;
    private Paint textPaint;
    private boolean positive = true;
    private int labelWidth;
    private int lineWidth;

    private int labelBackgroundColor;

    private int textColor;

    private int textSize;

    public HorizontalHistogramView(Context context) {
        super(context);
        initPaints();
    }

    public HorizontalHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HorizontalHistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * positive is taken from the raw left value before clamping, so a negative left percent draws
     * as 0 and also hides the change text.
     */
    public void setData(float leftPercent, float rightPercent, String label) {
        positive = leftPercent >= 0;
        this.leftPercent = clampPercent(leftPercent);

        this.rightPercent = clampPercent(rightPercent);
        this.label = label;

        invalidate();
    }

    private void initPaints() {

        backgroundColor = 0xfff0f0f8;
        labelBackgroundColor = 0xffffffff;
        positiveColor = 0xffb1db7f;
        negativeColor = 0xff0099ff;
        textColor = 0xff666666;
        lineWidth = DensityUtil.dpToPx(1);
        labelWidth = DensityUtil.dpToPx(40);

        fillPaint = new Paint();

        textSize = DensityUtil.dpToPx(8);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        String changeText = "";
        // Text appears only for a non-negative left value with at least one non-zero percent; the
        // first format string is used when right exceeds left, the second when left exceeds right,
        // each with the difference to one decimal.
        if (positive && (leftPercent != 0 || rightPercent != 0)) {
            if (rightPercent > leftPercent) {
                changeText = String.format("提高%.1f%%", rightPercent - leftPercent);
            } else if (rightPercent < leftPercent) {
                changeText = String.format("降低%.1f%%", leftPercent - rightPercent);
            } else {
                changeText = "提高0.0%";
            }
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The box covers the last labelWidth pixels, inset by lineWidth at top, bottom and left.
        drawLabel(canvas, changeText, width - labelWidth - lineWidth, lineWidth,
                width - labelWidth - lineWidth + labelWidth, height - lineWidth);

        int hRange = canvas.getHeight() / 2;
        // Bars scale to the width left of the box. Example: width 300, labelWidth 40 and lineWidth
        // 1 give 259, so 50 percent draws 129.5 pixels.
        int wRange = width - labelWidth - lineWidth;
        fillPaint.setColor(positiveColor);
        canvas.drawRect(0, 0, leftPercent * wRange * 1.0f / 100, hRange, fillPaint);

        fillPaint.setColor(negativeColor);
        canvas.drawRect(0, hRange, wRange * rightPercent * 1.0f / 100, height, fillPaint);

    }

    private void drawBackground(Canvas canvas) {
        fillPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
    }

    /**
     * width and height are the right and bottom coordinates of the box. The text is centered
     * sideways, and its baseline is half the box height left after one font spacing, plus that
     * spacing.
     */
    private void drawLabel(Canvas canvas, String text, int x, int y, int width, int height) {
        fillPaint.setColor(labelBackgroundColor);
        canvas.drawRect(x, y, width, height, fillPaint);
        int mid = (width - x) / 2;
        int fontWidth = (int) textPaint.measureText(text);
        canvas.drawText(text, mid + x - fontWidth / 2,
                (height - y - textPaint.getFontSpacing())
                        / 2f + textPaint.getFontSpacing(), textPaint);
    }

    /**
     * Keeps percentages within 0 to 100 so bars never run into the label box.
     */
    private float clampPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }
}
