/*
 * Draws a grouped bar chart as two stacked children of a FrameLayout. A full-size grid layer
 * paints the background, dotted row lines and scale numbers, and a bars layer shifted by
 * leftMargin paints each entry as a pair of bars with its label underneath. setData stores the
 * scale array and entries in fields that both layers read while measuring and drawing, then asks
 * both to lay out and redraw. The bars layer measures itself to the width all pairs need and
 * scrolls itself sideways under a drag, reporting touch state to an optional listener. Both layers
 * share one Paint, so each draw step sets its own color and size first.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.live.puzzle.R;

import java.util.List;

public class BarChartView extends FrameLayout {

    private GridView gridView;

    private BarsView barsView;

    /**
     * Scale steps with the last element taken as the top of the scale; the grid prints them
     * top-down, and their count sets how many rows the chart has.
     */
    private int[] values = new int[0];

    private String[] labels = new String[0];

    /**
     * Entries drawn as bar pairs; labels holds their labels in the same order.
     */
    private List<BarEntry> items;

    /**
     * Copied from the last element of values in setData; valueToY divides by it.
     */
    private int maxValue;

    private TouchListener touchListener;

    private Paint paint;

    /**
     * Gap between one pair of bars and the next; barInnerGap is the gap between the two bars of a
     * pair.
     */
    private int barSpacing;
    private int barInnerGap;

    private int barWidth;

    private int backgroundColor;

    private int dividerColor;

    private int labelColor, labelTextSize;
    private int valueColor, valueTextSize;

    private int leftMargin;
    private int topPadding;

    private int rowHeight;

    private int barColorFirst;
    private int barColorSecond;

    private int chartEndPadding;

    /**
     * labelStartX is the x of the scale numbers in the grid layer; chartStartX is where the first
     * pair starts inside the bars layer, which itself sits leftMargin to the right.
     */
    private int labelStartX;
    private int chartStartX;
    private int labelOffsetY;

    /**
     * Called on each touch change with whether a finger counts as active and whether there are
     * more than five entries.
     */
    public interface TouchListener {
        void onTouchStateChanged(boolean touching, boolean scrollable);
    }

    public BarChartView(Context context) {
        super(context);
        initViews();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * values needs at least one element, since its last element becomes maxValue. The array and
     * list are kept by reference, so later edits by the caller show on the next measure or draw.
     * Labels are copied out of the entries into a parallel array used by the label pass.
     */
    public void setData(int[] values, List<BarEntry> items) {
        this.values = values;
        this.maxValue = values[values.length - 1];
        this.items = items;

        if (items.size() == 0) {
            labels = new String[0];
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                labels[i] = items.get(i).getLabel();
            }
        }
        // Both layers size themselves from the data, so each needs a new layout as well as a
        // redraw.
        gridView.requestLayout();
        barsView.requestLayout();
        requestLayout();
        gridView.invalidate();
        barsView.invalidate();
    }

    /**
     * Every constructor calls this, so the two layers always exist; dimensions and colors are read
     * first because the layers' measure and draw code uses them.
     */
    private void initViews() {
        Resources res = getResources();

        backgroundColor = res.getColor(R.color.white_default);

        labelTextSize = getDimenPixel(res, R.dimen.text_tiny);
        labelColor = res.getColor(R.color.text_gray_light);
        dividerColor = res.getColor(R.color.divider_gray);
        leftMargin = getDimenPixel(res, R.dimen.padding_normal_large);
        rowHeight = getDimenPixel(res, R.dimen.padding_largest);
        topPadding = getDimenPixel(res, R.dimen.bar_chart_top_padding);
        labelStartX = getDimenPixel(res, R.dimen.padding_large);

        valueTextSize = getDimenPixel(res, R.dimen.text_tiny);
        valueColor = res.getColor(R.color.text_gray);
        barSpacing = getDimenPixel(res, R.dimen.bar_chart_bar_spacing);
        labelOffsetY = getDimenPixel(res, R.dimen.padding_normal);
        barInnerGap = getDimenPixel(res, R.dimen.padding_xsmall);
        barWidth = getDimenPixel(res, R.dimen.bar_chart_bar_width);
        chartStartX = getDimenPixel(res, R.dimen.padding_large);
        chartEndPadding = getDimenPixel(res, R.dimen.bar_chart_end_padding);

        barColorFirst = res.getColor(R.color.chart_bar_first);
        barColorSecond = res.getColor(R.color.chart_bar_second);

        paint = new Paint();
        paint.setAntiAlias(true);

        gridView = new GridView(getContext());
        // The grid fills this view and is added first, so the bars paint over it.
        addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        barsView = new BarsView(getContext());
        addView(barsView);

        // addView without params gives this FrameLayout's default params, so the cast holds; the
        // margin moves the whole bars layer, scroll included, clear of the scale numbers drawn by
        // the grid.
        LayoutParams lp = (LayoutParams) barsView.getLayoutParams();

        lp.leftMargin = leftMargin;
        barsView.setLayoutParams(lp);
    }

    /**
     * While this is true both layers fall back to default measuring and draw nothing.
     */
    private boolean isDataEmpty() {
        return values == null || values.length == 0 || items == null || items.size() == 0;
    }

    private int getDimenPixel(Resources res, int resId) {
        return res.getDimensionPixelOffset(resId);
    }

    /**
     * Maps a value to a y in bars-layer pixels, putting the top of the scale on the first row line
     * and zero on the last. Example with four values, rowHeight 40 and maxValue 100: value 100
     * gives 40, 50 gives 40 + 120 × 0.5 = 100, and 0 gives 160, which equals rowHeight ×
     * values.length, the bar bottom.
     */
    private int valueToY(int value) {
        return (int) (rowHeight + rowHeight * (values.length - 1) * (1 - value * 1.0f / maxValue));
    }

    /**
     * Draws the line as dots of radius 2 every 8 pixels from startX up to endX inclusive; a span
     * of 20 puts dots at offsets 0, 8 and 16.
     */
    private void drawDashedLine(Canvas canvas, int startX, int endX, int y, Paint linePaint) {
        for (int x = 0; x <= endX - startX; x += 8) {
            canvas.drawCircle(startX + x, y, 2, linePaint);
        }
    }

    /**
     * Content layer holding the bar pairs and their labels; it moves its own scroll position on
     * drag.
     */
    class BarsView extends View {

        public BarsView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Width covers every pair, the gaps between pairs and both end paddings, whatever
            // width the parent offers. Example with three entries, barWidth 10, barInnerGap 2,
            // barSpacing 20 and both paddings 16: 32 + 40 + 3 × 22 = 138.
            int itemWidth = barWidth * 2 + barInnerGap;
            int width = chartStartX + chartEndPadding
                    + barSpacing * (items.size() - 1)
                    + itemWidth * items.size();
            // One row per scale value plus one more row for the labels.
            int height = rowHeight * (values.length + 1);
            // Keeps the width the parent offers; clampScroll compares it with the measured width
            // to find how far the content may scroll.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty())
                return;
            drawLabels(canvas);
            drawBars(canvas);
        }

        private void drawLabels(Canvas canvas) {

            int chartHeight = rowHeight * values.length;
            paint.setTextSize(valueTextSize);
            paint.setColor(valueColor);

            int x = chartStartX;
            int length = barWidth * 2 + barInnerGap;
            // Label baseline, labelOffsetY plus one text size below the bar bottoms.
            int y = chartHeight + labelOffsetY + valueTextSize;
            for (int i = 0; i < labels.length; i++) {

                paint.setColor(valueColor);
                String text = labels[i];
                float textLength = paint.measureText(text);
                // Each label is centered under its pair: the pair's left edge plus half of the
                // pair width left after the text.
                canvas.drawText(text, (int) (x + length * i + barSpacing * i + (length - textLength) / 2), y, paint);
            }
        }

        private void drawBars(Canvas canvas) {
            drawBarList(canvas, items);
        }

        private void drawBarList(Canvas canvas, List<BarEntry> items) {
            int startX = chartStartX;

            for (int i = 0; i < items.size(); i++) {
                // Left edge of pair i; the target bar comes first, then the value bar barInnerGap
                // to its right.
                int r1xs = startX + barSpacing * i
                        + (barWidth * 2 + barInnerGap) * i;

                int r1y = valueToY(items.get(i).getTarget());
                int r1xe = r1xs + barWidth;
                int chartHeight = rowHeight * values.length;
                paint.setColor(barColorSecond);
                // Bars rise from chartHeight, the last row line, to the y that valueToY gives.
                canvas.drawRect(r1xs, r1y, r1xe, chartHeight, paint);

                int r2sx = r1xs + (barWidth + barInnerGap);
                int r2sy = valueToY(items.get(i).getValue());
                int r2xe = r2sx + barWidth;
                paint.setColor(barColorFirst);

                canvas.drawRect(r2sx, r2sy, r2xe, chartHeight, paint);
            }
        }

        /**
         * touchState is 0 until a drag starts and 1 while it moves the content; lastTouchX holds
         * the x of the last handled move.
         */
        private int touchState = 0;
        private float lastTouchX = 0;
        private int viewWidth = 0;
        private long downTime = 0;

        /**
         * Always reports the event as consumed, so this view keeps getting the rest of the
         * gesture.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            super.dispatchTouchEvent(ev);
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchState = 0;
                    downTime = System.currentTimeMillis();
                    if (touchListener != null) {
                        // More than five entries is what gets reported as scrollable.
                        touchListener.onTouchStateChanged(true, items.size() > 5);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Dragging starts only on a move more than 100 ms after the down; that move
                    // records the x and scrolls nothing.
                    if (touchState == 0 && System.currentTimeMillis() - downTime > 100) {
                        touchState = 1;
                        lastTouchX = event.getX();
                    } else if (1 == touchState) {
                        // Positive when the finger moves left, which raises scrollX and shifts the
                        // content left.
                        int scrollX = (int) (lastTouchX - event.getX());
                        lastTouchX = event.getX();
                        scrollX = clampScroll(scrollX);
                        if (touchListener != null) {
                            touchListener.onTouchStateChanged(true, items.size() > 5);
                        }
                        if (scrollX != 0) {
                            scrollBy(scrollX, 0);
                        }
                    } else {
                        // Moves within the first 100 ms report the touch as not active.
                        if (touchListener != null) {
                            touchListener.onTouchStateChanged(false, items.size() > 5);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchState = 0;
                    if (touchListener != null) {
                        touchListener.onTouchStateChanged(false, items.size() > 5);
                    }
                    break;

            }
            return true;
        }

        /**
         * Limits a step so scrollX stays between 0 and the amount by which the measured width
         * exceeds viewWidth, and allows no rightward step when it does not exceed it. Example:
         * width 600, viewWidth 400 and scrollX 150 leave 50, so a step of 80 becomes 50; with
         * scrollX 30 a step of -50 becomes -30.
         */
        private int clampScroll(int scrollXTemp) {
            if (scrollXTemp == 0) {
                return 0;
            }
            int offset = getScrollX();
            if (scrollXTemp > 0) {
                if (getWidth() > viewWidth) {
                    // 还可以向左移动
                    int canMove = getWidth() - viewWidth - offset;
                    scrollXTemp = scrollXTemp > canMove ? canMove : scrollXTemp;
                } else {
                    scrollXTemp = 0;
                }
            } else {

                if (Math.abs(scrollXTemp) > offset) {
                    // 还可以向右移动
                    scrollXTemp = -offset;
                }
            }
            return scrollXTemp;
        }

    }

    /**
     * Background layer filling the chart; it draws the row lines and scale numbers and does not
     * scroll.
     */
    class GridView extends View {

        public GridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (isDataEmpty()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = widthMeasureSpec;
            int height;
            if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // Without an exact height, asks for every row plus the label band below the last
                // line, and resolveSize fits that to the parent's limit.
                height = values.length * rowHeight + labelOffsetY + valueTextSize;
                height = resolveSize(height, heightMeasureSpec);
            }
            setMeasuredDimension(width, height);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            if (isDataEmpty())
                return;
            drawBackground(canvas);
            drawGrid(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        private void drawGrid(Canvas canvas) {

            int startX = labelStartX;

            int width = getWidth();

            int y, y1;
            int startY = topPadding;

            paint.setColor(dividerColor);
            paint.setStrokeWidth(1);
            y1 = 0;
            // Lines fall at rowHeight, 2 × rowHeight and so on, one per value, so the last matches
            // the bars' bottom edge.
            for (int i = 1; i <= values.length; i++) {
                y1 += rowHeight;
                drawDashedLine(canvas, 0, width, y1, paint);
            }

            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            y = startY + labelTextSize;
            // Numbers are printed from the last value down, the first at topPadding plus one text
            // size, each next one rowHeight lower.
            for (int i = 0; i < values.length; i++) {
                canvas.drawText(String.valueOf(values[values.length - 1 - i]), startX, y, paint);
                y += rowHeight;
            }
        }
    }


    /**
     * One chart entry: the value bar height, the target bar height and the text printed under the
     * pair; fields start at zero and null.
     */
    public static class BarEntry {
        private int value;
        private int target;
        private String label;

        public int getValue() {
            return value;
        }

        public int getTarget() {
            return target;
        }

        public String getLabel() {
            return label;
        }
    }

}
