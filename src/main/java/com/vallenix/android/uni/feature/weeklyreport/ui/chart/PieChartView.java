/*
 * Draws a ring chart: each PieSlice becomes a wedge whose sweep is its share of the total value,
 * laid clockwise from the top, and a white circle then covers the middle so only a band ringWidth
 * wide remains. drawSlices sets radius, which drawCenterHole reads, so they run in that order.
 * setPieDataList must supply a list before the view first draws, since drawSlices iterates it
 * directly.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import unnamed.DimenUtils;
import unnamed.PieSlice;

public class PieChartView extends View {

    private List<PieSlice> pieData;
    /**
     * Degrees; -90 puts the first wedge's start at twelve o'clock, because Canvas measures angles
     * clockwise from three o'clock.
     */
    private int startAngle = -90;
    private float radius;
    private float ringWidth = DimenUtils.dpToPx(35);
    private float centerX;
    private float centerY;
    private float innerRadius;
    private Paint paint = new Paint();


    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;

        drawSlices(canvas);
        drawCenterHole(canvas);
    }

    private void drawSlices(Canvas canvas) {

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Integer division happens before the float assignment, so an odd size loses half a pixel.
        radius = Math.min(getWidth(), getHeight()) / 2;
        float newStartAngle = startAngle;
        float angle;

        RectF rectF = new RectF();
        rectF.left = centerX - radius;
        rectF.right = centerX + radius;
        rectF.top = centerY - radius;
        rectF.bottom = centerY + radius;

        float total = 0;

        for (PieSlice data : pieData) {
            total += data.getValue();
        }

        for (PieSlice data : pieData) {
            // Sweep in degrees: values 1, 1 and 2 give a total of 4 and sweeps of 90, 90 and 180,
            // covering -90 to 0, 0 to 90 and 90 to 270.
            angle = (float) data.getValue() * 360F / total;
            paint.setColor(data.getColor());
            canvas.drawArc(rectF, newStartAngle, angle, true, paint);
            newStartAngle += angle;
        }
    }

    private void drawCenterHole(Canvas canvas) {
        paint.setColor(Color.parseColor("#FFFFFF"));
        RectF rectF = new RectF();
        // The visible band is ringWidth (35 dp) measured inward from the outer edge.
        innerRadius = radius - ringWidth;
        rectF.left = centerX - innerRadius;
        rectF.right = centerX + innerRadius;
        rectF.top = centerY - innerRadius;
        rectF.bottom = centerY - innerRadius;
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    /**
     * 设置饼图数据
     *
     * @param pieDataList 饼图数据
     */
    public void setPieDataList(List<PieSlice> pieDataList) {
        this.pieData = pieDataList;
        requestLayout();
        invalidate();
    }

}
