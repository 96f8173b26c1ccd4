/*
 * Draws a radar chart with one axis per label: concentric polygon rings, spokes from the centre, a
 * label and percentage at each spoke's tip, and two filled polygons for the main and comparison
 * values on a 0 to 100 scale. setData fixes the axis count and angle step, and onDraw draws
 * nothing with fewer than three axes. computeLayout sets the radius and centre and resets the grid
 * bounds, drawRings widens those bounds as it walks the ring vertices, and drawLabels uses them to
 * choose which side of each tip the text goes on, so these steps must run in that order. The
 * comparison polygon is drawn last, over the main one.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;

import unnamed.DimenUtils;
import unnamed.EnvironmentInfo;

public class RadarChartView extends View {

    /**
     * Values are read as percentages: 100 reaches the outer ring.
     */
    private final double maxPercent = 100;

    private String[] labels;
    /**
     * Indexed by axis in drawLabels and drawDataPolygon, so it must hold at least as many entries
     * as there are labels.
     */
    private double[] values;
    /**
     * May be null or empty, in which case no comparison polygon is drawn; otherwise it also needs
     * an entry for each axis.
     */
    private double[] compareValues;

    // 轴数
    private int axisCount;
    // 层数
    private int ringCount = 6;
    // 起始角度偏移：从正上方(-π/2)开始
    private float startAngle = (float) (Math.PI / 2);

    // 相邻轴夹角：2π/轴数
    private float angleStep;
    // 画布中心坐标x
    private float centerX;
    // 画布中心坐标y
    private float centerY;

    // 网格最左坐标x
    private float minX;
    // 网格最右坐标x
    private float maxX;
    // 网格最上坐标y
    private float minY;
    // 网格最下坐标y
    private float maxY;

    // 静态雷达图半径
    private float radius;
    // 背景网格颜色
    private int gridColor = Color.parseColor("#333C7CFC");
    // 线条宽度
    private float strokeWidth = dpToPx(0.2f);
    // 标签文本颜色
    private int labelColor = Color.parseColor("#993C464F");
    // 标签文本(数值)颜色
    private int valueColor = Color.parseColor("#3C464F");
    // 标签文本大小
    private int textSize = spToPx(12);
    // 主要数值透明度 (0-255)
    private int primaryAlpha = 204;
    // 比较数值透明度 (0-255)
    private int compareAlpha = 76;
    // 主要数值标记点颜色
    private int primaryColor = Color.parseColor("#0099FF");
    // 比较数值标记点颜色
    private int compareColor = Color.parseColor("#62B600");

    // 雷达图离画布边缘边距
    private float paddingX = dpToPx(60f);
    /**
     * Limits the radius together with paddingX and, when circular is false, puts the top of the
     * chart paddingY below the top of the view.
     */
    private float paddingY = dpToPx(40f);

    // 是否在画布中垂直居中
    private boolean circular = true;

    // 数据渐变颜色
    private int[] gradientColors = new int[]{Color.parseColor("#1776FF"), Color.parseColor("#53A0FD"), Color.parseColor("#51ECD0")};

    // 是否显示数值标记点
    private boolean showPoints = false;

    private Paint gridPaint;
    private Paint labelPaint;
    private Paint fillPaint;
    private Paint pointPaint;

    /**
     * Rebuilt on each drawDataPolygon call from the current centre and radius, so it follows size
     * changes.
     */
    private RadialGradient gradient;

    public RadarChartView(Context context) {
        super(context);
        initPaints();
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setData(String[] titles, double[] values, double[] compareValues) {
        this.labels = titles;
        this.values = values;
        this.compareValues = compareValues;
        // Zero titles give an infinite step, which never takes effect because onDraw returns below
        // three axes.
        this.axisCount = titles.length;
        this.angleStep = (float) (2 * Math.PI / axisCount);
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
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setAlpha(255);
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        gridPaint.setAlpha(255);
        labelPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        gridPaint.setAlpha(255);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 雷达图至少需要有三个数据才绘制
        if (axisCount < 3) {
            return;
        }

        computeLayout(canvas);

        drawRings(canvas);

        drawAxes(canvas);

        drawLabels(canvas);

        // fillPaint's alpha is applied to the gradient shader, so the main polygon draws at
        // 204/255 opacity and the comparison one at 76/255.
        fillPaint.setAlpha(primaryAlpha);
        pointPaint.setColor(primaryColor);
        drawDataPolygon(canvas, values);

        fillPaint.setAlpha(compareAlpha);
        pointPaint.setColor(compareColor);
        drawDataPolygon(canvas, compareValues);
    }

    private void computeLayout(Canvas canvas) {
        // The radius fits the smaller padded side: a 1080 x 800 px canvas with paddingX 180 and
        // paddingY 120 gives min(720, 560) / 2 = 280.
        radius = Math.min(canvas.getWidth() - paddingX * 2, canvas.getHeight() - paddingY * 2) / 2;
        centerX = canvas.getWidth() / 2;
        if (circular) {
            centerY = canvas.getHeight() / 2;
        } else {
            centerY = paddingY + radius;
        }
        // Starting the bounds at the centre and letting drawRings widen them leaves them at the
        // outer ring's extreme vertices.
        minX = centerX;
        maxX = centerX;
        minY = centerY;
        maxY = centerY;
    }

    /**
     * 绘制环形网格
     */
    private void drawRings(Canvas canvas) {
        Path path = new Path();
        // 环形步进长度
        float step = radius / (ringCount - 1);

        for (int i = 1; i < ringCount; i++) {
            float currentRadius = (float) i * step;
            // 移动到环形的第一个点
            path.moveTo(centerX, centerY - currentRadius);
            for (int j = 0; j < axisCount; j++) {
                // -π/2 + (2π/轴数)*轴序号
                float angle = angleStep * j - startAngle;
                float x = (float) (centerX + currentRadius * Math.cos(angle));
                float y = (float) (centerY + currentRadius * Math.sin(angle));
                path.lineTo(x, y);

                // 记录网格的最左最右最上最下坐标，用于放置文本
                minX = Math.min(minX, x + 0.5f);
                maxX = Math.max(maxX, x - 0.5f);
                minY = Math.min(minY, y + 0.5f);
                maxY = Math.max(maxY, y - 0.5f);
            }
            // 闭合多边形，实际效果连接第一点
            path.close();
            canvas.drawPath(path, gridPaint);
            // Clearing the path makes each ring its own closed polygon.
            path.reset();
        }
    }

    /**
     * 从中心到各等分点的径向网格
     */
    private void drawAxes(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < axisCount; i++) {
            // -π/2 + (2π/轴数)*轴序号
            float angle = angleStep * i - startAngle;
            // 移动到中心点
            path.moveTo(centerX, centerY);
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));
            path.lineTo(x, y);
            canvas.drawPath(path, gridPaint);
        }
    }

    /**
     * 绘制标签
     */
    private void drawLabels(Canvas canvas) {
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(textSize);
        for (int i = 0; i < axisCount; i++) {
            // -π/2 + (2π/轴数)*轴序号
            float angle = angleStep * i - startAngle;
            // 坐标点
            float pointX = (float) (centerX + radius * Math.cos(angle));
            float pointY = (float) (centerY + radius * Math.sin(angle));

            // 标签
            float labelWidth = labelPaint.measureText(labels[i]);
            // 数值
            float valueWidth = labelPaint.measureText(formatValue(values[i]) + "%");

            // 文本高度
            float metricHeight = Math.abs(labelPaint.ascent()) - labelPaint.descent();
            // 标签距离坐标点的距离
            float labelGap = dpToPx(7f);
            // 数值与标签间的间距
            float valueGap = dpToPx(7f);

            float labelX = pointX;
            float labelY = pointY;
            float valueX = pointX;
            float valueY = pointY;
            // Text goes by where the tip lies, tested in this order: at the top the value sits
            // above the label, both centred; at the bottom the value sits below the tip and the
            // label below it; on the left the label ends labelGap before the tip with the value
            // centred above it; on the right the mirror of that. A tip matching none of these, as
            // happens with 7 axes, keeps both texts anchored at the tip itself.
            if (pointY <= minY) {
                labelX = pointX - (labelWidth / 2);
                labelY = pointY - labelGap;
                valueX = pointX - valueWidth / 2;
                valueY = labelY - metricHeight - valueGap;
            } else if (pointY >= maxY) {
                labelX = pointX - labelWidth / 2;
                valueX = pointX - valueWidth / 2;
                valueY = pointY + (metricHeight + valueGap);
                labelY = metricHeight + valueY + valueGap;
            } else if (pointX <= minX) {
                labelX = pointX - labelWidth - labelGap;
                labelY = pointY + metricHeight;
                valueX = pointX - labelGap - (labelWidth + valueWidth) / 2;
                valueY = labelY - metricHeight - valueGap;
            } else if (pointX >= maxX) {
                labelX = pointX + labelGap;
                labelY = pointY + metricHeight;
                valueX = pointX + labelGap + (labelWidth - valueWidth) / 2;
                valueY = labelY - metricHeight - valueGap;
            }

            // The value is drawn bold in valueColor, then bold is switched off before the label so
            // the paint is plain again for the next axis.
            labelPaint.setFakeBoldText(true);
            labelPaint.setColor(valueColor);
            canvas.drawText(formatValue(values[i]) + "%", valueX, valueY, labelPaint);

            labelPaint.setFakeBoldText(false);
            labelPaint.setColor(labelColor);
            canvas.drawText(labels[i], labelX, labelY, labelPaint);

        }
    }

    /**
     * 绘制数据多边形
     */
    private void drawDataPolygon(Canvas canvas, double[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Path path = new Path();
        // 计算数据点坐标并绘制
        for (int i = 0; i < axisCount; i++) {
            // -π/2 + (2π/轴数)*轴序号
            float angle = angleStep * i - startAngle;
            // 负值按0，超出上限（含非数值）按1
            double scaledValue = 0;
            // For example 45 puts the point at 0.45 of the radius, and 130 puts it on the outer
            // ring.
            if (data[i] >= 0 && data[i] <= maxPercent) {
                scaledValue = data[i] / maxPercent;
            } else if (!(data[i] < 0)) {
                scaledValue = 1;
            }
            // 数据点坐标
            float pointX = (float) (centerX + radius * scaledValue * Math.cos(angle));
            float pointY = (float) (centerY + radius * scaledValue * Math.sin(angle));

            // 若是第一个点，则移动到该坐标
            if (i == 0) {
                path.moveTo(pointX, pointY);
            } else {
                // 连线到当前点
                path.lineTo(pointX, pointY);
            }

            if (showPoints) {
                // Dots are 1 dp in radius, in the colour onDraw set on pointPaint for this
                // polygon.
                canvas.drawCircle(pointX, pointY, dpToPx(1f), pointPaint);
            }
        }
        // The gradient runs from the first colour at the centre to the last at the outer ring, so
        // the fill shows how far out the polygon reaches.
        gradient = new RadialGradient(centerX, centerY, radius, gradientColors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        canvas.drawPath(path, fillPaint);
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
        // Uses the display metrics from EnvironmentInfo rather than the view's context; the int
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                EnvironmentInfo.getInstance().getDisplayMetrics());
    }

    /**
     * At most one decimal and no trailing zero: 33.333 becomes "33.3" and 50.0 becomes "50";
     * drawLabels appends the "%".
     */
    private String formatValue(double v) {
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(v);
    }

}
