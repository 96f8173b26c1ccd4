/*
 * Draws a pyramid image scaled to fit inside fixed paddings and marks a value on it with a
 * horizontal line and a rounded badge showing the number. setData ignores negative input, caps the
 * value at total and asks for a redraw. Each onDraw first runs computeScale, which sets the scale,
 * offsets, scaled size and sideX that both drawing steps read, then draws the marker and finally
 * the bitmap, so the image is painted over the marker where they overlap.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.DimenUtils;
import unnamed.EnvironmentInfo;

public class PyramidChartView extends View {
    /**
     * Kept between 0 and total by setData.
     */
    private int value;
    private int total;

    private int verticalPadding = dpToPx(15);
    private int leftPadding = dpToPx(90);
    private int rightPadding = dpToPx(30);

    private float offsetX;
    private float offsetY;
    private float sideX;
    private float scale;
    private float scaledWidth;
    private float scaledHeight;
    private Bitmap pyramidBitmap;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;


    private int valueTextColor = Color.parseColor("#FFFFFF");
    private int textSize = spToPx(14f);
    private int accentColor = Color.parseColor("#3C7CFC");
    private int lineWidth = dpToPx(1);
    private int baseWidth = dpToPx(100);
    private int topWidth = dpToPx(10);

    public PyramidChartView(Context context) {
        super(context);
        init();
    }

    public PyramidChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PyramidChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pyramidBitmap = BitmapFactory.decodeResource(getResources(), 2131233434);
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Starting values only; computeScale replaces the scale and both offsets on every draw.
        scale = 1f;
        // x轴偏移像素
        offsetX = leftPadding;
        // y轴偏移像素
        offsetY = verticalPadding;
    }

    public void setData(int value, int total) {
        if (value < 0 || total < 0) {
            return;
        }
        // Clamps so the marker cannot pass the bottom of the image: value 80 with total 60 is
        // stored as 60.
        this.value = value > total ? total : value;
        this.total = total;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeScale(canvas);

        drawValueMarker(canvas);
        drawPyramid(canvas);
    }

    private void computeScale(Canvas canvas) {
        float xScale = (float) (canvas.getWidth() - leftPadding - rightPadding) / (float) pyramidBitmap.getWidth();
        float yScale = (float) (canvas.getHeight() - verticalPadding * 2) / pyramidBitmap.getHeight();
        // Taking the smaller factor keeps the image's aspect ratio; the other axis gets slack,
        // split evenly by the offsets below. A 200 x 300 px free area and a 100 x 100 bitmap give
        // xScale 2 and yScale 3, so scale 2, a 200 px tall image and offsetY of verticalPadding +
        // 50.
        scale = Math.min(xScale, yScale);

        scaledWidth = pyramidBitmap.getWidth() * scale;
        scaledHeight = pyramidBitmap.getHeight() * scale;

        // x轴偏移像素
        offsetX = leftPadding + (canvas.getWidth() - leftPadding - rightPadding - scaledWidth) / 2;
        // y轴偏移像素
        offsetY = verticalPadding + (canvas.getHeight() - verticalPadding * 2 - scaledHeight) / 2;
        // 侧边线在图片宽度中的比例位置
        sideX = offsetX + scaledWidth * 0.6284f;
    }

    private void drawPyramid(Canvas canvas) {
        Matrix matrix = new Matrix();
        // 定义矩阵平移到指定坐标
        matrix.setTranslate(offsetX, offsetY);
        // preScale makes the scaling apply before the translation, so the bitmap is enlarged by
        // scale first and its top-left corner then lands at offsetX, offsetY.
        matrix.preScale(scale, scale);

        // The draw filter turns on antialiasing and bitmap filtering for the scaled image.
        canvas.setDrawFilter(drawFilter);
        // 绘制
        canvas.drawBitmap(pyramidBitmap, matrix, paint);
    }

    private void drawValueMarker(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(accentColor);

        // Proportion 0 puts the line at the top of the image and 1 at its bottom; a total of 0
        // counts as proportion 0 instead of dividing by zero.
        float proportion = total == 0 ? 0f : (float) value / total;
        // Line length shrinks linearly from baseWidth at proportion 0 to topWidth at 1; at 0.5 it
        // is 100 - 90 * 0.5 = 55 dp.
        float width = baseWidth - (baseWidth - topWidth) * proportion;
        // The right end moves left from sideX by the line's depth divided by tan 61°, so it
        // follows a 61 degree slope; at proportion 0.5 it sits about 0.277 * scaledHeight left of
        // sideX.
        float endX = sideX - (float) (scaledHeight * proportion / Math.tan(Math.toRadians(61)));
        float startX = endX - width;
        float y = scaledHeight * proportion + offsetY;
        canvas.drawLine(startX, y, endX, y, paint);

        float textStartY = y + lineWidth / 2;
        float roundRadius = dpToPx(22f);
        // 文本背景区域高度补充
        float roundY = dpToPx(5f);
        // 文本背景区域宽度补充
        float roundX = dpToPx(10f);

        paint.setTextSize(textSize);
        String text = String.valueOf(value);
        float textWidth = paint.measureText(text);
        // The badge's right edge is textStartX + textWidth + roundX, which equals startX, so the
        // badge ends where the line begins.
        float textStartX = startX - textWidth - roundX;

        float metricsHeight = (Math.abs(paint.ascent()) - paint.descent());
        // Moving the baseline down by half the text height centres the number on the line.
        textStartY += metricsHeight / 2;

        RectF roundRectF = new RectF();
        roundRectF.left = textStartX - roundX;
        roundRectF.right = textStartX + textWidth + roundX;
        roundRectF.top = textStartY - metricsHeight - roundY;
        roundRectF.bottom = textStartY + roundY;

        paint.setColor(accentColor);
        // The badge is filled in accentColor first, then the number is drawn over it in
        // valueTextColor.
        canvas.drawRoundRect(roundRectF, roundRadius, roundRadius, paint);
        paint.setColor(valueTextColor);
        canvas.drawText(text, textStartX, textStartY, paint);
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
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                EnvironmentInfo.getInstance().getDisplayMetrics());
    }
}
