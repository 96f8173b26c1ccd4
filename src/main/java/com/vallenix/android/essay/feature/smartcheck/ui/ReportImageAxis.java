/*
 * Draws a value axis as a cached bitmap. setMaxValue stores the top value, takes the tick values
 * from the report package's ReportImageAxis.buildValues, and empties the path and the bitmap.
 * onDraw runs drawAxis on the first draw after such a reset and afterwards only copies the bitmap
 * to the canvas. drawAxis places each tick between the chart's top and bottom padding, draws a
 * dashed line across the full width, then writes a label above it. applyTheme drops the bitmap so
 * the resource-id colors are resolved again on the next draw.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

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

import unnamed.AppResources3;
import unnamed.ChartUtils;
import unnamed.Themable;
import unnamed.ThemeHelper;
import unnamed.UiHelper;

/**
 * Draws dashed horizontal guide lines, each labelled with its value, into a cached bitmap. The
 * bitmap is reused on every draw until setMaxValue or applyTheme clears it.
 */
public class ReportImageAxis extends View implements Themable {

    /**
     * Resource id of the label color, not a color value; drawAxis resolves it through ThemeHelper
     * each time it renders, so a theme change shows once the bitmap is rebuilt.
     */
    private int coordColor;
    /**
     * Resource id of the dashed line color, resolved the same way as coordColor.
     */
    private int axisColor;

    /**
     * Top of the scale; at 0 or below onDraw draws nothing, which also keeps drawAxis from
     * dividing by it.
     */
    private int maxValue;
    private int[] values;

    /**
     * Cached rendering at the size the view had when it was built; null means drawAxis must run on
     * the next draw.
     */
    private Bitmap bitmap;

    private final int dashLength = UiHelper.dpToPx(3);
    private final int gapLength = UiHelper.dpToPx(2);

    private final int strokeWidth = 1;

    /**
     * Used both by drawAxis and by onDraw's bitmap copy; drawAxis sets color, style and effect
     * again for each element it draws.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Collects the guide lines drawn into the bitmap; drawAxis only appends to it.
     */
    private Path path = new Path();

    public ReportImageAxis(Context context) {
        super(context);
    }

    public ReportImageAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources3.styleable.ReportImageAxis, 0, 0);

        // Falls back to the report trend color resources when the layout sets no attribute.
        coordColor = attributes.getResourceId(AppResources3.styleable.ReportImageAxis_coordColor,
                AppResources3.color.report_trend_coord);
        axisColor = attributes.getResourceId(AppResources3.styleable.ReportImageAxis_axisColor,
                AppResources3.color.report_trend_axis);

        attributes.recycle();
    }

    /**
     * Sets the highest value: a line is drawn at each of its ticks, as the question bank report's
     * axis draws them. The lines of an earlier maximum are dropped.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        values = com.vallenix.android.uni.ui.report.ReportImageAxis.buildValues(maxValue);
        // drawAxis only appends to the path, so it is emptied here before the next rebuild.
        path.reset();
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxValue <= 0) {
            return;
        }
        // The bitmap is rendered once at the current size and then reused. It is rebuilt only
        // after setMaxValue or applyTheme sets it to null.
        if (bitmap == null) {
            drawAxis(getWidth(), getHeight());
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void drawAxis(int w, int h) {
        ImageUtils.recycleBitmap(bitmap);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int coordColorValue = ThemeHelper.getColor(getContext(), coordColor);
        int axisColorValue = ThemeHelper.getColor(getContext(), axisColor);

        int axisMargin = ChartUtils.PAD_TOP;
        int bottomPadding = ChartUtils.PAD_BOTTOM;
        // Height of the band between the top and bottom chart padding in which the ticks are
        // placed.
        int axisHeight = h - bottomPadding - axisMargin;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(getContext().getResources().getDimension(AppResources3.dimen.text_small));

        int len = values.length;
        int scoreMarginTop = UiHelper.dpToPx(5);
        int paddingLeft = UiHelper.dpToPx(8);

        DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength, gapLength}, 0);
        // All lines are drawn before any label, so the labels sit on top of the dashes.
        for (int i = 0; i < len; i++) {
            // With maxValue 100 and axisHeight 200, a value of 50 gives (100 - 50) * 200 / 100 =
            // 100 pixels below axisMargin. A value of 100 lands on axisMargin and 0 lands on h -
            // bottomPadding. Multiplying before the integer division keeps the fraction from
            // truncating to 0.
            int y = (maxValue - values[i]) * axisHeight / maxValue + axisMargin;
            paint.setColor(axisColorValue);
            path.moveTo(0, y);
            path.lineTo(w, y);
            paint.setPathEffect(pathEffect);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        for (int i = 0; i < len; i++) {
            int y = (maxValue - values[i]) * axisHeight / maxValue + axisMargin;
            paint.setColor(coordColorValue);
            // The dash effect and stroke style from the line loop are cleared so the text is drawn
            // filled.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            // The label's baseline sits 5dp above its line and 8dp in from the left edge, so the
            // text rests just over the dashes.
            canvas.drawText(String.valueOf(values[i]), paddingLeft, y - scoreMarginTop, paint);
        }
    }

    @Override
    public void applyTheme() {
        // Dropping the cache makes drawAxis resolve the colors again under the new theme.
        bitmap = null;
        invalidate();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeable(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
