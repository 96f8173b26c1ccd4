/*
 * Draws a horizontal bar chart in which each labelled row holds two bars, a primary value and a
 * secondary value, measured against a scale of 0 to maxValue. setData stores the three arrays and
 * asks for a redraw; onDraw then recomputes the row spacing from the view height and runs four
 * drawing steps in a fixed order. drawGrid must run first because it sets stepWidth, which the
 * scale numbers and bar lengths read, and drawLabels leaves labelPaint set up for drawScale before
 * drawBars switches it to the smaller value text. Rows stack upward from the bottom axis, so row 0
 * sits nearest the scale.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

import unnamed.DimenUtils;
import unnamed.EnvironmentInfo;

public class HorizontalBarChartView extends View {
    /**
     * Row captions. Their count sets how many rows are drawn, and primaryValues and
     * secondaryValues are read by the same index, so both must be at least as long.
     */
    private String[] labels;
    private double[] primaryValues;
    private double[] secondaryValues;

    /**
     * 最大刻度
     */
    private int maxValue = 120;
    /**
     * 刻度等分
     */
    private int divisions = 6;

    // 网格颜色
    private int gridColor = Color.parseColor("#333C7CFC");
    // 线条宽度
    private float strokeWidth = dpToPx(0.2F);
    // 行类型文本颜色
    private int labelColor = Color.parseColor("#3C464F");
    // 柱状图数值文本颜色
    private int barLabelColor = Color.parseColor("#7F3B4B5A");
    // 左侧行列类型文本大小
    private float labelTextSize = spToPx(12F);
    // 柱形图数值数字大小
    private float valueTextSize = spToPx(10F);
    // 主要数值数字颜色
    private int primaryValueColor = Color.parseColor("#3C464F");
    // 次要数值数字颜色
    private int secondaryValueColor = Color.parseColor("#4C3C464F");
    // 主要数值条形图渐变色
    private int[] primaryGradientColors = new int[]{Color.parseColor("#51ECD0"), Color.parseColor("#3C7CFC"), Color.parseColor("#FF1717")};
    // 次要数值条形图渐变色
    private int[] secondaryGradientColors = new int[]{Color.parseColor("#4C51ECD0"), Color.parseColor("#4C3C7CFC"), Color.parseColor("#4CFF1717")};

    // 柱状图左侧留白宽度
    float leftPadding = dpToPx(68F);
    // 柱状图右侧留白宽度
    float rightPadding = dpToPx(20F);
    // 柱状图底部留白宽度
    float bottomPadding = dpToPx(30F);

    /**
     * 柱形图行默认间隙
     */
    private float rowSpacing = dpToPx(17.5f);

    /**
     * 单个柱状图条形高度
     */
    private float barHeight = dpToPx(7f);

    /**
     * 同一行的主数值条形图和次数值条形图间隙
     */
    private float barGap = dpToPx(5f);


    private Paint gridPaint;
    private Paint labelPaint;
    private Paint barPaint;

    /**
     * Both gradients are rebuilt on each drawBars call in canvas coordinates, running from
     * leftPadding to the right view edge, so the colour at a bar's end depends on how far the bar
     * reaches: short bars show mostly the first colour.
     */
    LinearGradient primaryGradient;
    LinearGradient secondaryGradient;

    /**
     * Reused for every bar; left, right, top and bottom are all overwritten before each use.
     */
    private RectF barRect = new RectF();

    // 条形图右侧圆角
    private float[] cornerRadii = new float[]{0.0f, 0.0f, dpToPx(5f), dpToPx(5f), dpToPx(5f), dpToPx(5f), 0.0f, 0.0f};

    /**
     * viewWidth and viewHeight are read from the canvas at the start of each onDraw, and
     * chartWidth and stepWidth are set by drawGrid; the later drawing steps read these fields
     * rather than recomputing them.
     */
    private int viewWidth;
    private int viewHeight;
    private float chartWidth;
    private float stepWidth;

    public HorizontalBarChartView(Context context) {
        super(context);
        initPaints();
    }

    public HorizontalBarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HorizontalBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Only stores the array references without checking their lengths; the drawing happens later
     * in onDraw.
     */
    public void setData(String[] labels, double[] primaryValues, double[] secondaryValues) {
        this.labels = labels;
        this.primaryValues = primaryValues;
        this.secondaryValues = secondaryValues;
        requestLayout();
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        // setAlpha after setColor replaces the colour's own alpha byte, so the grid is drawn fully
        // opaque.
        gridPaint.setAlpha(255);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setAlpha(255);
        labelPaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        if (this.labels != null && this.labels.length > 0) {
            // Spreads the leftover height evenly: n rows take (2 * barHeight + barGap) each and
            // the rest is cut into n + 1 gaps, one below each row and one above the top row. With
            // a 400 px view, bottomPadding 30, barHeight 7 and barGap 5 at one pixel per dp, 3
            // rows leave 400 - 30 - 57 = 313 px, giving rowSpacing 78.25. With no labels the
            // previous spacing is kept.
            this.rowSpacing = (viewHeight - this.bottomPadding - (this.barHeight * 2f + this.barGap) * this.labels.length) / (this.labels.length + 1);
        }

        // 绘制网格
        drawGrid(canvas);

        // 绘制行类标签文本
        drawLabels(canvas);

        // 绘制网格下方刻度
        drawScale(canvas);

        // 绘制条形图
        drawBars(canvas);
    }

    /**
     * 绘制网格，底部刻度对应0-120
     */
    private void drawGrid(Canvas canvas) {
        // 画图表区域
        chartWidth = viewWidth - this.leftPadding - this.rightPadding;
        // Divides the span into divisions plus half a step, leaving half a step beyond the last
        // vertical line; with chartWidth 650 and 6 divisions, stepWidth is 100 and the lines sit 0
        // to 600 px from the left edge.
        this.stepWidth = chartWidth / (divisions + 0.5f);
        float xMin = this.leftPadding;
        float xMax = xMin + chartWidth;
        float yMax = viewHeight - bottomPadding;
        // 底边线
        canvas.drawLine(xMin, yMax, xMax, yMax, gridPaint);
        // 内分隔线
        for (int i = 0; i < divisions + 1; i++) {
            // Each vertical line runs from the top of the view down to the axis line, the first
            // one at xMin.
            canvas.drawLine(xMin + this.stepWidth * i, 0, xMin + this.stepWidth * i, yMax, gridPaint);
        }
    }

    /**
     * 绘制标签文本
     */
    private void drawLabels(Canvas canvas) {
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        float width;
        float xScale = dpToPx(10F);
        // |ascent| minus descent serves as the text height; adding half of it to a row's midline
        // centres the caption on the row's two bars.
        float metricHeight = Math.abs(labelPaint.ascent()) - labelPaint.descent();
        for (int i = 0; labels != null && i < labels.length; i++) {
            String label = labels[i];
            // Captions longer than four characters keep their first four followed by "...", so
            // "Thursday" becomes "Thur...".
            if (label.length() > 4) {
                label = label.substring(0, 4) + "...";
            }
            width = labelPaint.measureText(label);
            // Right-aligns the caption so it ends 10 dp left of the chart edge.
            float left = leftPadding - xScale - width;
            // Midline of row i: each row is preceded by one rowSpacing gap counting up from the
            // axis, and the middle of row i's two-bar block lies (i + 0.5) block heights above
            // those i + 1 gaps.
            float y = viewHeight - bottomPadding - this.rowSpacing * (i + 1) - (barHeight * 2f + barGap) * (i + 0.5f) + metricHeight / 2;
            canvas.drawText(label, left, y, labelPaint);
        }
    }

    /**
     * 绘制网格下方刻度
     */
    private void drawScale(Canvas canvas) {

        float xScale = dpToPx(10);
        // 基线与刻度文本居中时有偏差，补齐偏差
        float metricHeight = labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent;
        for (int i = 0; i < divisions + 1; i++) {
            // Tick numbers are fixed multiples of 20, so they read 0 to 120 only with the default
            // six divisions; changing maxValue or divisions does not change them.
            String scale = String.valueOf(i * 20);

            // Centres each number horizontally under its grid line.
            float left = leftPadding + stepWidth * i - labelPaint.measureText(scale) / 2;
            // The baseline sits 10 dp below the axis plus half the full font height (descent minus
            // ascent).
            float y = viewHeight - bottomPadding + xScale + metricHeight / 2;
            canvas.drawText(scale, left, y, labelPaint);
        }
    }

    /**
     * 绘制条形图
     */
    private void drawBars(Canvas canvas) {
        labelPaint.setColor(barLabelColor);
        labelPaint.setTextSize(valueTextSize);

        float left = leftPadding;
        float xScale = dpToPx(6f);
        float metricHeight = Math.abs(labelPaint.ascent()) - labelPaint.descent();
        // Bars scale to the last vertical grid line rather than the full chartWidth, so a value
        // equal to maxValue ends exactly on that line; this local hides the field of the same
        // name.
        float chartWidth = stepWidth * divisions;

        primaryGradient = new LinearGradient(leftPadding, 0, viewWidth, barHeight, primaryGradientColors, null, Shader.TileMode.CLAMP);
        secondaryGradient = new LinearGradient(leftPadding, 0, viewWidth, barHeight, secondaryGradientColors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(primaryGradient);

        for (int i = 0; labels != null && i < labels.length; i++) {
            // 主要数值
            barRect.left = left;
            // Ratio to maxValue, capped at 1: 90 with maxValue 120 gives 0.75, a bar 0.75 * 600 =
            // 450 px long when stepWidth is 100.
            float primaryValue = (float) primaryValues[i] / maxValue;
            if (primaryValue > 1f) {
                primaryValue = 1f;
            }
            barRect.right = left + primaryValue * chartWidth;
            // The primary bar is the lower bar of its row; its bottom edge is the row's bottom, i
            // + 1 gaps and i whole blocks above the axis.
            barRect.top = viewHeight - bottomPadding - rowSpacing * (i + 1) - (barHeight * 2f + barGap) * i - barHeight;
            barRect.bottom = barRect.top + barHeight;

            barPaint.setShader(primaryGradient);
            Path primaryPath = new Path();
            // cornerRadii holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the right end of each bar is rounded, by 5 dp.
            primaryPath.addRoundRect(barRect, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(primaryPath, barPaint);

            // 数值
            String text = formatValue(primaryValues[i]);
            // Over-range values print as ">120" with the default maxValue, beside a full-length
            // bar; all other values go through formatValue.
            if (primaryValues[i] > maxValue) {
                text = ">" + String.valueOf(maxValue);
            }
            labelPaint.setColor(primaryValueColor);
            // Text starts 6 dp past the bar's end and is centred vertically on the bar with the
            // same height estimate as the captions.
            canvas.drawText(text, barRect.right + xScale, barRect.top + (barHeight + metricHeight) / 2, labelPaint);

            // 次要数值
            barRect.left = left;
            float secondaryValue = (float) secondaryValues[i] / maxValue;
            if (secondaryValue > 1f) {
                secondaryValue = 1f;
            }
            barRect.right = left + secondaryValue * chartWidth;
            // The secondary bar is the upper bar of the row, one barHeight plus barGap above the
            // primary.
            barRect.top = viewHeight - bottomPadding - rowSpacing * (i + 1) - (barHeight * 2f + barGap) * i - barHeight * 2 - barGap;
            barRect.bottom = barRect.top + barHeight;

            barPaint.setShader(secondaryGradient);
            final Path secondaryPath = new Path();

            secondaryPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
            canvas.drawPath(secondaryPath, barPaint);

            // 数值
            text = formatValue(secondaryValues[i]);
            if (secondaryValues[i] > maxValue) {
                text = ">" + String.valueOf(maxValue);
            }
            labelPaint.setColor(secondaryValueColor);
            canvas.drawText(text, barRect.right + xScale, barRect.top + (barHeight + metricHeight) / 2, labelPaint);

        }

    }

    /**
     * dp转px
     */
    private int dpToPx(float dps) {
        return DimenUtils.dpToPx(dps);
    }

    /**
     * sp转px
     */
    private int spToPx(float value) {
        // Converts scaled pixels with the display metrics from EnvironmentInfo rather than the
        // view's own context; the int cast drops any fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                EnvironmentInfo.getInstance().getDisplayMetrics());
    }


    /**
     * Prints at most one decimal and no trailing zero: 12.34 gives "12.3" and 5.0 gives "5".
     */
    private String formatValue(double v) {
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(v);
    }
}
