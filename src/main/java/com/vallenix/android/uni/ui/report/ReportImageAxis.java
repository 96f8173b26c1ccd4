/*
 * Draws a chart's value axis: a dashed horizontal line for each tick from 0 to maxValue, with the
 * value written just above the line's left end. setMaxValue computes the ticks with buildValues
 * and drops the cached bitmap. onDraw renders into a bitmap the size of the view and reuses it
 * until the size changes, the maximum changes or applyTheme clears it.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.theme.ThemePlugin;
import com.live.puzzle.R;

import unnamed.DensityUtil;
import unnamed.Themable;
import unnamed.ThemeHelper;
import unnamed.ReportAttrs;
import unnamed.ChartUtils;

public class ReportImageAxis extends View implements Themable {

    private final int flags = Paint.ANTI_ALIAS_FLAG;
    private final int dashOn = DensityUtil.dpToPx(3);
    private final int dashOff = DensityUtil.dpToPx(2);
    private int maxValue;
    private int[] values;

    private Paint paint = new Paint(flags);
    private Path path = new Path();
    private Bitmap axisBitmap;
    private int textColor;
    private int lineColor;

    public ReportImageAxis(Context context) {
        super(context);
    }

    public ReportImageAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, ReportAttrs.Styleable.ReportImageAxis, 0, 0);
        // These hold colour resource ids, not colours; renderAxis resolves them through
        // ThemeHelper on each rebuild so the current theme is used.
        textColor = a.getResourceId(1, 2131100379);
        lineColor = a.getResourceId(0, 2131100377);
        a.recycle();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        values = buildValues(maxValue);
        axisBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive maximum is set, which keeps values non-null and avoids
        // dividing by zero in renderAxis.
        if (maxValue <= 0) {
            return;
        }
        // The axis is rendered at first draw and whenever the view's size changes. applyTheme
        // clears it to force a rebuild.
        if (axisBitmap == null || axisBitmap.getWidth() != getWidth()
                || axisBitmap.getHeight() != getHeight()) {
            renderAxis(getWidth(), getHeight());
        }
        canvas.drawBitmap(axisBitmap, 0, 0, paint);
    }

    private void renderAxis(int finalWidth, int finalHeight) {
        // The previous bitmap is recycled before it is replaced, so it must not be drawn after
        // this point.
        ImageUtils.recycle(axisBitmap);
        axisBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(axisBitmap);
        int textColorFull = ThemeHelper.getColor(getContext(), textColor);
        int lineColorFull = ThemeHelper.getColor(getContext(), lineColor);
        int innerHeight = finalHeight - ChartUtils.PAD_BOTTOM - ChartUtils.PAD_TOP;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);

        paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_small));

        final int textMarginBottom = DensityUtil.dpToPx(5);
        final int textPaddingLeft = DensityUtil.dpToPx(8);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{dashOn, dashOff}, 0);

        // dashed grid lines
        for (int i = 0, n = values.length, fx1 = 0,
             fy1 = ChartUtils.PAD_TOP; i < n; ++i) {
            // The tick's y is the top margin plus the value's distance from max, scaled to the
            // inner height, and multiplying before dividing keeps integer precision: with max 100
            // and innerHeight 200, value 40 lands 60 * 200 / 100 = 120 px below PAD_TOP.
            int fy2 = fy1 + (maxValue - values[i]) * innerHeight / maxValue;
            paint.setColor(lineColorFull);
            path.reset();
            path.moveTo(fx1, fy2);
            path.lineTo(finalWidth, fy2);
            paint.setPathEffect(dashEffect);
            paint.setStyle(Paint.Style.STROKE);
            tempCanvas.drawPath(path, paint);
        }

        // value labels above each line
        for (int i = 0, n = values.length, fx1 = 0,
             fy1 = ChartUtils.PAD_TOP; i < n; ++i) {
            // Labels are drawn in a second pass, after every line, so the text sits on top; the
            // dash effect and stroke style set in the first pass are cleared here.
            int fy2 = fy1 + (maxValue - values[i]) * innerHeight / maxValue;
            paint.setColor(textColorFull);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            tempCanvas.drawText(String.valueOf(values[i]), fx1 + textPaddingLeft, fy2 - textMarginBottom, paint);
        }

    }

    // Tick values at multiples of the step, the last one is always max.
    public static int[] buildValues(int max) {
        // Example: max 23 gives step 4 and round(5.75) = 6 segments, so 7 ticks 0, 4, 8, 12, 16,
        // 20, 23. Max 3 gives step 1 and ticks 0 to 3. Max 0 gives step 0, and the float division
        // 0 / 0 rounds to 0 segments, leaving the single tick 0.
        int step = computeStep(max);
        int segCount = Math.round((float) max / step);
        int barCount = segCount + 1;
        int[] result = new int[barCount];
        for (int i = 0; i < barCount - 1; ++i) {
            result[i] = i * step;
        }
        if (barCount > 0) {
            result[barCount - 1] = max;
        }
        return result;
    }

    public static int computeStep(int max) {
        // The step is the integer fifth of max, falling back to 1 (or -1 for a negative max) when
        // |max| < 5, so it is non-zero unless max is 0.
        int step = max / 5;
        return step != 0 ? step : Integer.signum(max);
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    @Override
    public void applyTheme() {
        // Dropping the bitmap makes the next draw re-resolve both colours under the new theme.
        axisBitmap = null;
        invalidate();
    }
}
