/*
 * Draws a two-series line chart inside a FrameLayout with two children. A full-size background
 * view paints dotted grid rows and axis value labels and does not scroll. A content view, offset
 * to the right of those labels, is measured wider than the frame and scrolls its own drawing; it
 * paints category labels, both polylines, point markers and two tooltips at the focused column.
 * Both children read the outer view's fields and share one Paint, so each drawing step sets the
 * colour and size it needs first. setData must run before anything is drawn, and missing samples
 * are replaced by a resolved value wherever a y position is computed.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.live.puzzle.R;

import java.util.List;

public class SeriesLinearView extends FrameLayout {
    /**
     * A value of exactly -1 marks a missing sample; label and tooltipText are drawn as given.
     */
    public static class DataPoint {
        public static float MISSING_VALUE = -1.0f;
        public float value;
        public String label;
        public String tooltipText;
        public DataPoint() {
        }

        public DataPoint(float value, String label, String tooltipText) {
            this.label = label;
            this.value = value;
            this.tooltipText = tooltipText;
        }

        public boolean isMissing() {
            return value == -1.0f;
        }
    }

    /**
     * onTouchingChanged gets true on ACTION_DOWN and false on ACTION_UP, onIndexSelected fires
     * only when a tap moves the focus, and onChartDrawn fires after every content draw that had
     * data.
     */
    public interface SelectListener {
        void onTouchingChanged(boolean touching);

        void onIndexSelected(int selectedIndex);

        void onChartDrawn();
    }

    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The last element is the top of the scale: valueToY uses it as maxValue and the labels list
     * the values from last to first, top to bottom. The empty default keeps isDataEmpty true until
     * setData runs.
     */
    private int[] axisValues = new int[0];

    private List<DataPoint> primaryPoints;
    private List<DataPoint> secondaryPoints;

    /**
     * Holds one label per primary point; its length bounds the focus index and the tappable width.
     */
    private String[] categoryLabels = new String[0];

    private int focusIndex = 0;

    private boolean xAxisVisible = true;

    private boolean textVisible = true;

    private boolean scrollable = true;

    private float noValue = -1f;

    public SeriesLinearView(Context context) {
        super(context);
        init();
    }

    public SeriesLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeriesLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setXVisible(boolean visible) {
        xAxisVisible = visible;
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setData(int[] axisValues, List<DataPoint> primaryPoints, List<DataPoint> secondaryPoints) {
        // Focuses the newest point; an empty list gives -1, which setFocus rejects, so the
        // previous focus stays.
        this.setData(axisValues, primaryPoints, secondaryPoints, primaryPoints.size() - 1);
    }

    public void setData(int[] axisValues, List<DataPoint> primaryPoints, List<DataPoint> secondaryPoints, int focusIndex) {
        // axisValues must be non-empty, because its last element is read on the next line.
        this.axisValues = axisValues;
        maxValue = axisValues[axisValues.length - 1];
        this.primaryPoints = primaryPoints;
        // drawTooltips reads secondaryPoints at the focus index and every index before it, so this
        // list needs at least focusIndex + 1 entries.
        this.secondaryPoints = secondaryPoints;
        if (primaryPoints.size() == 0) {
            this.categoryLabels = new String[0];
        } else {
            this.categoryLabels = new String[primaryPoints.size()];
            for (int i = 0; i < primaryPoints.size(); i++) {
                categoryLabels[i] = primaryPoints.get(i).label;
            }
        }
        setFocus(focusIndex);
        // Both children size themselves from these shared fields, and the content width grows with
        // the point count, so both must be laid out and redrawn again.
        backgroundView.requestLayout();
        scrollContentView.requestLayout();
        requestLayout();
        backgroundView.invalidate();
        scrollContentView.invalidate();
    }

    public void scrollToLatest() {
        // Before the first layout the width is 0, which is not larger than viewportWidth, so this
        // only resets the scroll to 0.
        this.scrollContentView.scrollToEnd();
    }

    private void setFocus(int focusIndex) {
        if (categoryLabels.length == 0) {
            return;
        }
        // An index outside the label range is ignored silently and the old focus is kept.
        if (focusIndex < 0 || focusIndex >= categoryLabels.length) {
            return;
        }
        this.focusIndex = focusIndex;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    private Paint paint;
    private SeriesLinearView.BackgroundView backgroundView;
    private SeriesLinearView.ScrollContentView scrollContentView;

    private int backgroundColor;

    private int axisTextSize;
    private int axisTextColor;
    private int gridColor;
    private int labelMarginLeft;
    private int rowHeight;
    private int labelTopOffset;
    private int valueLabelX;

    private int dividerColor;

    private int xLabelTextSize;
    private int labelColor;
    private int focusColor;
    private int xAxisHeight;
    private int columnWidth;

    private int pointRadius;
    private int lineStrokeWidth;
    private int plotLeft;
    private int plotRightPadding;
    private int tooltipTextSize;
    private int tooltipTextColor;
    private int tooltipPadding;
    private int tooltipRadius;
    private int arrowWidth;
    private int arrowHeight;
    private int primaryLineColor;
    private int secondaryLineColor;

    private int maxValue;

    private void init() {
        Resources resources = getResources();
        backgroundColor = resources.getColor(R.color.white_default);
        axisTextSize = getPixelDimen(resources, 2131165305);
        axisTextColor = resources.getColor(R.color.text_gray_light);
        gridColor = resources.getColor(R.color.divider_gray);
        labelMarginLeft = getPixelDimen(resources, 2131165306);
        rowHeight = getPixelDimen(resources, 2131165303);
        labelTopOffset = getPixelDimen(resources, 2131165304);
        valueLabelX = getPixelDimen(resources, R.dimen.series_linear_value_label_x);

        dividerColor = resources.getColor(R.color.divider_gray);

        xLabelTextSize = getPixelDimen(resources, R.dimen.series_linear_x_label_text_size);
        labelColor = resources.getColor(R.color.text_gray_light);
        focusColor = resources.getColor(R.color.text_blue);

        xAxisHeight = getPixelDimen(resources, R.dimen.series_linear_x_axis_height);

        columnWidth = getPixelDimen(resources, R.dimen.series_linear_column_width);

        pointRadius = getPixelDimen(resources, R.dimen.series_linear_point_radius);
        lineStrokeWidth = getPixelDimen(resources, R.dimen.series_linear_line_stroke_width);
        plotLeft = getPixelDimen(resources, R.dimen.series_linear_plot_left);
        plotRightPadding = getPixelDimen(resources, R.dimen.series_linear_plot_right_padding);

        tooltipTextColor = resources.getColor(R.color.text_white);
        tooltipTextSize = getPixelDimen(resources, R.dimen.series_linear_tooltip_text_size);
        tooltipPadding = getPixelDimen(resources, R.dimen.series_linear_tooltip_padding);
        tooltipRadius = getPixelDimen(resources, R.dimen.series_linear_tooltip_radius);
        arrowWidth = getPixelDimen(resources, R.dimen.series_linear_arrow_width);
        // Truncated to int; for example a 20 px arrowWidth gives an arrowHeight of 17 px.
        arrowHeight = (int) ((float)arrowWidth * 0.866f);

        primaryLineColor = resources.getColor(2131100207);
        secondaryLineColor = resources.getColor(2131100206);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Added first so that it draws underneath the scrolling view.
        backgroundView = new SeriesLinearView.BackgroundView(getContext());
        addView(backgroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollContentView = new SeriesLinearView.ScrollContentView(getContext());
        addView(scrollContentView);
        LayoutParams lp = (LayoutParams) scrollContentView.getLayoutParams();
        // Starts the scrolling area to the right of the axis value labels; drawGridAndAxis narrows
        // this to plotLeft when the labels are hidden.
        lp.leftMargin = labelMarginLeft + plotLeft;
        scrollContentView.setLayoutParams(lp);
    }

    private int getPixelDimen(Resources resources, int dimen) {
        // getDimensionPixelOffset truncates the dimension to a whole number of pixels.
        return resources.getDimensionPixelOffset(dimen);
    }

    // Maps a value onto the vertical axis: maxValue sits on the first grid row, 0 on the last.
    private int valueToY(float value) {
        // With axisValues {0, 50, 100} and rowHeight 40: 100 gives 40, 50 gives 80 and 0 gives
        // 120, which match the three dotted rows drawn at 40, 80 and 120.
        return (int) (rowHeight + rowHeight * (axisValues.length - 1) * (1.0f - value * 1.0f / maxValue));
    }

    class BackgroundView extends View {
        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no data, default measuring applies and onDraw paints nothing.
            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int height;
            if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // 计算页面高度
                height = (axisValues.length + 1) * rowHeight;
                if (xAxisVisible) {
                    height += xAxisHeight;
                }
                height = resolveSize(height,
                        heightMeasureSpec);
            }
            setMeasuredDimension(widthMeasureSpec, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty()) {
                return;
            }
            // The fill comes first so that the band and the grid are painted over it.
            drawBackground(canvas);
            if (xAxisVisible) {
                drawBottomBand(canvas);
            }
            drawGridAndAxis(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        private void drawBottomBand(Canvas canvas) {
            paint.setColor(dividerColor);
            // The band starts directly under the extra empty row, at the same top that
            // drawCategoryLabels uses.
            int top = (axisValues.length + 1) * rowHeight;
            canvas.drawRect(0, top, getMeasuredWidth(), top + xAxisHeight, paint);
        }

        private void drawGridAndAxis(Canvas canvas) {
            int x = valueLabelX;
            int endRight = getWidth();

            paint.setColor(gridColor);
            paint.setStrokeWidth(1);
            int y = 0;
            // Draws axisValues.length dotted rows at rowHeight, 2 * rowHeight and so on, which is
            // the range valueToY maps onto.
            for (int i = 1; i <= axisValues.length; i++) {
                y += rowHeight;
                drawDottedLine(canvas, 0, endRight, y, paint);
            }

            if (textVisible) {
                paint.setTextSize(axisTextSize);
                paint.setColor(axisTextColor);
                // The first baseline is labelTopOffset plus the text size, and each following
                // label moves down one row.
                y = labelTopOffset + axisTextSize;
                for (int i = 0; i < axisValues.length; i++) {
                    canvas.drawText(String.valueOf(axisValues[axisValues.length - 1 - i]), x, y, paint);
                    y += rowHeight;
                }
            } else {
                // With the value labels hidden, the content view gets a left margin of plotLeft
                // only.
                LayoutParams lp = (LayoutParams) scrollContentView.getLayoutParams();
                lp.leftMargin = plotLeft;
                scrollContentView.setLayoutParams(lp);
            }
        }
    }

    private boolean isDataEmpty() {
        // secondaryPoints is not checked here; the drawing code reads it whenever the primary data
        // is present.
        return axisValues == null || axisValues.length == 0 || primaryPoints == null || primaryPoints.size() == 0;
    }

    /**
     * The view is measured as wide as all its columns and scrolls its own content with scrollTo
     * and scrollBy. viewportWidth limits the scroll range.
     */
    class ScrollContentView extends View {
        /**
         * 0 means the touch may still become a tap, and 1 means the finger is dragging the
         * content.
         */
        private int touchMode = 0;
        private float lastTouchX = 0;
        /**
         * Stores the width the parent offered at the last measure; it is the visible width used to
         * clamp scrolling.
         */
        private int viewportWidth = 0;
        private long downTime = 0;

        public ScrollContentView(Context context) {
            super(context);
        }

        public void scrollToEnd() {
            if (getWidth() <= viewportWidth) {
                scrollTo(0, 0);
            } else {
                // Aligns the right edge of the content with the viewport; for example width 900
                // and viewport 300 give scrollX 600.
                scrollTo(getWidth() - viewportWidth, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Ignores the offered width so the content can overflow; for example plotLeft 20,
            // right padding 20 and 10 points of width 60 give 640 px.
            int width = plotLeft + plotRightPadding + primaryPoints.size() * columnWidth;
            // Uses the same height formula as BackgroundView so that rows and the band line up in
            // both views.
            int height = (axisValues.length + 1) * rowHeight;
            if (xAxisVisible) {
                height += xAxisHeight;
            }
            viewportWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty()) {
                return;
            }
            if (xAxisVisible) {
                drawCategoryLabels(canvas);
            }
            // Lines are drawn after the labels and before the tooltips, so the tooltips end up on
            // top of everything.
            drawSeries(canvas);
            drawTooltips(canvas);

            if (selectListener != null) {
                selectListener.onChartDrawn();
            }
        }

        private void drawCategoryLabels(Canvas canvas) {
            int top = (axisValues.length + 1) * rowHeight;
            paint.setTextSize(xLabelTextSize);
            paint.setColor(labelColor);
            int currentPlotLeft = plotLeft;
            // Centres the text baseline in the band: the band top, plus one text height, plus half
            // of the space left over.
            int y = top + xLabelTextSize + (xAxisHeight - xLabelTextSize) / 2;

            for (int i = 0; i < categoryLabels.length; i++) {
                if (focusIndex == i) {
                    paint.setColor(focusColor);
                } else {
                    paint.setColor(labelColor);
                }
                String label = categoryLabels[i];
                float measureWidth = paint.measureText(label);
                int x = (int) (currentPlotLeft + i * columnWidth + (columnWidth - measureWidth) / 2);
                canvas.drawText(label, x, y, paint);
            }

            paint.setColor(dividerColor);
            int x = indexToX(focusIndex);
            // A triangle in the band colour, pointing up from the band's top edge under the
            // focused column centre.
            drawTriangle(canvas, x, top - arrowHeight, x - arrowWidth / 2, top, x + arrowWidth / 2, top, paint);
        }

        private void drawSeries(Canvas canvas) {
            paint.setStrokeWidth(lineStrokeWidth);
            // The secondary series is drawn first, so the primary line covers it where they cross.
            drawLine(canvas, secondaryPoints, secondaryLineColor);
            drawLine(canvas, primaryPoints, primaryLineColor);
        }

        /**
         * A run of missing samples repeats the last real value. For example [30, -1, -1, 50]
         * resolves to 30, 30, 30, 50: the first two segments are dotted and flat, and the last is
         * a solid rise.
         */
        private void drawLine(Canvas canvas, List<DataPoint> dataPoints, int color) {
            int currentPlotLeft = plotLeft;
            paint.setColor(color);
            DataPoint prevData = null;
            for (int i = 0; i < dataPoints.size(); i++) {
                DataPoint data = dataPoints.get(i);
                DataPoint nextData = (i+1 < dataPoints.size())?  dataPoints.get(i+1) : null;
                int x = currentPlotLeft + i * columnWidth + columnWidth / 2;
                // Resolves against the previous resolved copy, not the raw previous point, so a
                // value carries across several missing points.
                DataPoint resolved = new DataPoint(resolveValue(prevData, data), data.label, data.tooltipText);
                int y = valueToY(resolved.value);
                if (nextData != null) {
                    int nextX = currentPlotLeft + (i + 1) * columnWidth + columnWidth / 2;
                    // When nextData is missing, this resolves to resolved.value, so nextY equals y
                    // and the dotted segment stays flat.
                    int nextY = valueToY(resolveValue(resolved, nextData));
                    if (nextData.isMissing()) {
                        drawDottedLine(canvas, x, nextX, y, paint);
                    } else {
                        canvas.drawLine(x, y, nextX, nextY, paint);
                    }
                }
                // The focused point is a solid disc. Other points become rings: a disc in the
                // background colour, smaller by the stroke width, covers the centre, and then the
                // line colour is restored.
                if (focusIndex == i) {
                    canvas.drawCircle(x, y, pointRadius, paint);
                } else {
                    canvas.drawCircle(x, y, pointRadius, paint);
                    paint.setColor(backgroundColor);
                    canvas.drawCircle(x, y, pointRadius - lineStrokeWidth, paint);
                    paint.setColor(color);
                }
                prevData = resolved;
            }
        }

        /**
         * Replays the resolution from index 0 so that the value matches what drawLine computed for
         * that index. The index must be inside the list.
         */
        private DataPoint resolvedPoint(List<DataPoint> points, int index) {
            DataPoint prev = null;
            for (int i = 0; i <= index; i++) {
                DataPoint cur = points.get(i);
                prev = new DataPoint(resolveValue(prev, cur), cur.label, cur.tooltipText);
            }
            return prev;
        }

        private void drawTooltips(Canvas canvas) {
            DataPoint prevPrimary = null, prevSecondary = null;
            // At index 0 there is no predecessor, so a missing first value resolves to 60% of the
            // top axis value.
            if (focusIndex != 0) {
                prevPrimary = resolvedPoint(primaryPoints, focusIndex - 1);
                prevSecondary = resolvedPoint(secondaryPoints, focusIndex - 1);
            }
            DataPoint primary = primaryPoints.get(focusIndex);
            DataPoint secondary = secondaryPoints.get(focusIndex);
            int x = indexToX(focusIndex);

            float primaryValue = resolveValue(prevPrimary, primary);
            float secondaryValue = resolveValue(prevSecondary, secondary);
            int yPrimary = valueToY(primaryValue);
            int ySecondary = valueToY(secondaryValue);
            // The higher value has the smaller y, so its tooltip goes above and the other goes
            // below, which keeps the two from overlapping. On a tie the primary goes above.
            if (primaryValue >= secondaryValue) {
                drawTooltip(canvas, x, yPrimary, primary.tooltipText, primaryLineColor, false);
                drawTooltip(canvas, x, ySecondary, secondary.tooltipText, secondaryLineColor, true);
            } else {
                drawTooltip(canvas, x, yPrimary, primary.tooltipText, primaryLineColor, true);
                drawTooltip(canvas, x, ySecondary, secondary.tooltipText, secondaryLineColor, false);
            }
        }

        /**
         * Draws the arrow and the bubble in the series colour, then the text in tooltipTextColor.
         * The point is moved away by half of arrowHeight first; for example, with a point at y 100
         * and arrowHeight 10 below the point, the tip is at 105 and the bubble starts at 115.
         */
        private void drawTooltip(Canvas canvas, int x, int y, String tooltipText, int color, boolean below) {
            paint.setTextSize(tooltipTextSize);
            paint.setColor(color);
            int tipTextWidth = (int)(paint.measureText(tooltipText));
            int tipWidth  = tipTextWidth + tooltipPadding * 2;
            int tipHeight = tooltipTextSize + tooltipPadding * 2;
            int gap = arrowHeight;
            // The extra font spacing above the text size is subtracted from the baseline to lift
            // the text inside the bubble.
            int descent = (int)(paint.getFontSpacing() - tooltipTextSize);
            if (below) {
                y += (gap / 2);
                int triangleTop = y + gap;
                drawTriangle(canvas, x,  y, x - arrowWidth / 2, triangleTop, x + arrowWidth / 2, triangleTop, paint);
                canvas.drawRoundRect(new RectF(x - tipWidth / 2, triangleTop, x + tipWidth / 2, triangleTop + tipHeight), tooltipRadius, tooltipRadius, paint);
                paint.setColor(tooltipTextColor);
                canvas.drawText(tooltipText, x - tipTextWidth / 2, triangleTop + tooltipPadding + tooltipTextSize - descent, paint);
            } else {
                y -= (gap / 2);
                int triangleBottom = y - gap;
                drawTriangle(canvas, x, y, x - arrowWidth / 2, triangleBottom, x + arrowWidth / 2, triangleBottom, paint);
                canvas.drawRoundRect(new RectF(x - tipWidth / 2, triangleBottom - tipHeight, x + tipWidth / 2, triangleBottom), tooltipRadius, tooltipRadius, paint);
                paint.setColor(tooltipTextColor);
                canvas.drawText(tooltipText, x - tipTextWidth / 2, triangleBottom - tooltipPadding - descent, paint);
            }
        }

        private float resolveValue(DataPoint prev, DataPoint cur) {
            if (cur.isMissing()) {
                if (prev == null) {
                    // A missing value with no predecessor gets 60% of the top axis value; for
                    // example a top of 200 gives 120.
                    return axisValues[axisValues.length - 1] * 0.6f;
                } else {
                    return prev.value;
                }
            } else {
                return cur.value;
            }
        }

        private int indexToX(int index) {
            // This is the column centre, using the same formula as the x in drawLine; for example
            // plotLeft 20 and column 60 put index 2 at 170.
            return plotLeft + columnWidth * index + columnWidth / 2;
        }

        /**
         * x is in content coordinates, that is the touch x plus scrollX. Outside the open span of
         * columns the current focus is returned; for example x 170 gives (170 - 20) / 60 = 2.
         */
        private int xToIndex(int x) {
            int result = focusIndex;
            int rectOfSeriesLeft = plotLeft;
            int rectOfSeriesRight = plotLeft + categoryLabels.length * columnWidth;
            if (x > rectOfSeriesLeft && x < rectOfSeriesRight) {
                result = (x - plotLeft) / columnWidth;
            }
            return result;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            super.dispatchTouchEvent(event);
            // Always reports the event as consumed, so this view keeps receiving the rest of the
            // gesture.
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = 0;
                    downTime = System.currentTimeMillis();
                    if (selectListener != null) {
                        selectListener.onTouchingChanged(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within the first 100 ms are ignored and the touch can still end as a
                    // tap. The first later move only records x and switches to dragging.
                    if (touchMode == 0 && (System.currentTimeMillis() - downTime) > 100) {
                        touchMode = 1;
                        lastTouchX = event.getX();
                    } else if (1 == touchMode) {
                        // The delta is the old x minus the new x, so a finger moving left gives a
                        // positive delta and shows columns further to the right.
                        int dx = (int) (lastTouchX - event.getX());
                        lastTouchX = event.getX();
                        dx = clampScrollDelta(dx);
                        if (dx != 0) {
                            scrollBy(dx, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchMode == 0) {
                        int lastFocusIndex = focusIndex;
                        // Writes the focus directly, without setFocus; xToIndex keeps the result
                        // inside the label range. Only this view is invalidated, and the listener
                        // hears only a real change.
                        focusIndex = xToIndex((int)(event.getX() + getScrollX()));
                        if (lastFocusIndex != focusIndex) {
                            invalidate();
                            if (selectListener != null) {
                                selectListener.onIndexSelected(focusIndex);
                            }
                        }
                    } else {
                        touchMode = 0;
                    }
                    if (selectListener != null) {
                        selectListener.onTouchingChanged(false);
                    }
                    break;
            }
            return true;
        }

        /**
         * Returns 0 when scrolling is off. A positive delta is capped at the distance left to the
         * right end; for example width 900, viewport 300, scrollX 580 and dx 50 give 20. A
         * negative delta is capped so scrollX stops at 0; for example scrollX 10 and dx -30 give
         * -10.
         */
        private int clampScrollDelta(int dx) {
            int newDx = 0;
            if (dx != 0 && scrollable) {
                int scrollX = getScrollX();
                if (dx > 0) {
                    if (getWidth() > viewportWidth) {
                        newDx = getWidth() - viewportWidth - scrollX;
                        if (dx < newDx) {
                            newDx = dx;
                        }
                    }
                } else {
                    newDx = dx;
                    if (Math.abs(newDx) > scrollX) {
                        newDx = -scrollX;
                    }
                }
            }
            return newDx;
        }
    }

    /**
     * Fills the triangle with the paint's current colour, building a new Path on each call.
     */
    private static void drawTriangle(Canvas canvas, int x1, int y1, int x2, int y2, int x3, int y3, Paint paint) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws dots of radius 2 every 8 px in the paint's current colour, from startX while the step
     * stays within endX; for example 0 to 20 gives dots at 0, 8 and 16.
     */
    private void drawDottedLine(Canvas canvas, int startX, int endX, int y, Paint paint) {
        int interval = 8;
        for (int startPointX = 0; startPointX <= endX - startX; startPointX += interval) {
            int cx = startX + startPointX;
            int cy = y;
            canvas.drawCircle(cx, cy, 2, paint);
        }
    }
}
