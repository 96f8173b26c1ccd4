/*
 * Draws a line chart over a labelled grid using two child views stacked in a FrameLayout. The
 * BackgroundView paints the background, the dotted row lines and the row labels. The TrendView is
 * shifted right by a left margin and plots a secondary line, a primary line and a filled rank
 * area. setData stores the arrays, takes the last label as the chart maximum, and asks both
 * children to re-measure and redraw. Both children share one Paint and the outer fields, so each
 * drawing step sets the colour, stroke or text size it needs before it draws. In every series -1
 * marks a missing point, and the drawing loops use -2 internally for "no value yet" and "past the
 * end".
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.live.puzzle.R;

public class TrendChartView extends FrameLayout {
    private double[] values;
    private double[] secondaryValues;

    /**
     * The series drawn as a filled area; its latest value that is not -1 becomes the percentage
     * label.
     */
    private double[] rankValues;
    /**
     * Starts empty so hasNoData reports no data until setData runs.
     */
    private int[] labels = new int[0];

    private BackgroundView backgroundView;
    private TrendView trendView;
    private int lineStrokeWidth;
    private int pointRadius;
    private Paint paint;
    private int rowHeight;
    private int labelTextSize;
    private int labelColor;
    private int primaryLineColor;
    private int secondaryLineColor;
    private int labelX;
    private int labelTopOffset;
    private int plotLeftPadding;
    private int plotRightPadding;
    private int columnWidth;
    private int gridColor;
    private int backgroundColor;
    private int chartLeftOffset;
    /**
     * The last entry of labels, which is the value drawn at the top grid line; labels are read as
     * ascending.
     */
    private int maxLabel;
    private int rankAreaColor, rankLineColor;
    private int labelYOffset, labelRightPadding;

    public TrendChartView(Context context) {
        super(context);
        initViews();
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * labels must hold at least one entry, because an empty array throws at labels[labels.length -
     * 1]. secondaryValues and rankValues may be null, and each is then skipped when drawing.
     */
    public void setData(int[] labels, double values[], double secondaryValues[], double[] rankValues) {
        this.labels = labels;
        maxLabel = labels[labels.length - 1];
        this.values = values;
        this.secondaryValues = secondaryValues;
        this.rankValues = rankValues;
        // Layout is requested on both children and on this view before invalidating, because the
        // background height depends on the label count.
        backgroundView.requestLayout();
        trendView.requestLayout();
        requestLayout();
        backgroundView.invalidate();
        trendView.invalidate();
    }

    private void initViews() {
        Resources res = getResources();
        backgroundColor = res.getColor(R.color.white_default);
        labelTextSize = getDimen(res, R.dimen.text_tiny);
        labelColor = res.getColor(R.color.text_gray_light);
        gridColor = res.getColor(R.color.divider_gray);
        chartLeftOffset = getDimen(res, R.dimen.trend_chart_padding_left);
        rowHeight = getDimen(res, R.dimen.trend_chart_row_height);
        labelTopOffset = getDimen(res, R.dimen.trend_chart_padding_top);
        labelX = getDimen(res, R.dimen.padding_large);
        lineStrokeWidth = getDimen(res, R.dimen.series_linear_line_stroke_width);
        pointRadius = getDimen(res, R.dimen.trend_chart_point_radius);
        plotLeftPadding = getDimen(res, R.dimen.padding_xlittle);
        plotRightPadding = getDimen(res, R.dimen.series_linear_plot_right_padding);
        labelRightPadding = getDimen(res, R.dimen.padding_small);
        labelYOffset = getDimen(res, R.dimen.padding_large);
        primaryLineColor = res.getColor(R.color.blue_dark);
        secondaryLineColor = res.getColor(R.color.catalog_gray_highlight);
        rankAreaColor = getResources().getColor(R.color.trend_chart_rank_area);
        rankLineColor = getResources().getColor(R.color.trend_chart_rank_line);
        paint = new Paint();
        paint.setAntiAlias(true);

        backgroundView = new BackgroundView(getContext());
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        trendView = new TrendView(getContext());
        addView(trendView);
        // The trend view gets a left margin of chartLeftOffset + plotLeftPadding so that the plot
        // starts to the right of the label column.
        LayoutParams params = (LayoutParams) trendView.getLayoutParams();
        params.leftMargin = chartLeftOffset + plotLeftPadding;
        trendView.setLayoutParams(params);
    }


    /**
     * Only labels and values decide emptiness. When this is true, both children fall back to
     * default measuring and draw nothing.
     */
    private boolean hasNoData() {
        if (labels == null || labels.length == 0 || values == null || values.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    private int getDimen(Resources res, int id) {
        return res.getDimensionPixelOffset(id);
    }

    /**
     * Maps a value linearly from the first grid line (value maxLabel) down to the last one (value
     * 0). With 5 labels, maxLabel 100 and rowHeight 40: 100 gives 40, 50 gives 40 + 160 * 0.5 =
     * 120, and 0 gives 200. That last value equals rowHeight * labels.length, the bottomY used by
     * the area series.
     */
    private int valueToY(double value) {
        return (int) (rowHeight + rowHeight * (labels.length - 1) * (1 - value * 1.0 / maxLabel));
    }

    class BackgroundView extends View {

        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } else {
                // Unless the parent fixes the height, the wanted height is one row per label (for
                // example, 5 labels at 40 px ask for 200), which resolveSize then limits to the
                // spec.
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize;
                if (MeasureSpec.EXACTLY == heightMode) {
                    heightSize = MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    int height = labels.length * rowHeight;
                    heightSize = resolveSize(height, heightMeasureSpec);
                }
                setMeasuredDimension(widthMeasureSpec, heightSize);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }
            drawBackground(canvas);
            drawGridAndLabels(canvas);
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawColor(backgroundColor);
        }

        /**
         * Grid lines sit at rowHeight, 2 * rowHeight, and so on up to labels.length * rowHeight,
         * one under each row.
         */
        private void drawGridAndLabels(Canvas canvas) {
            int x = labelX;
            int gridLineEnd = getWidth();

            //draw grid
            int y = 0;
            paint.setColor(gridColor);
            paint.setStrokeWidth(1);
            for (int i = 1; i <= labels.length; ++i) {
                y += rowHeight;
                drawDottedLine(canvas, 0, gridLineEnd, y, paint);
            }

            //draw labels
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            // Labels are drawn top-down in reverse order, so the last and largest label sits at
            // the top, matching valueToY. The first baseline is labelTopOffset plus the text size
            // below the top.
            y = labelTopOffset + labelTextSize;
            for (int i = 0; i < labels.length; ++i) {
                String text = String.valueOf(labels[labels.length - 1 - i]);
                canvas.drawText(text, x, y, paint);
                y += rowHeight;
            }
        }
    }


    public class TrendView extends View {
        public TrendView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (hasNoData()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (hasNoData()) {
                return;
            }
            // columnWidth is the horizontal step between points. It is computed from values.length
            // and shared by all three series. For example, width 600 with paddings 10 and 30 and 5
            // values gives (600 - 40) / 4 = 140. A single value is drawn only at x =
            // plotLeftPadding, so the step is simply set to the full width.
            if (values.length == 1) {
                // force width
                columnWidth = getWidth();
            } else {
                columnWidth = (getWidth() - plotLeftPadding - plotRightPadding) / (values.length - 1);
            }
            drawSeries(canvas);
        }

        private void drawSeries(Canvas canvas) {
            // first draw secondary
            paint.setStrokeWidth(lineStrokeWidth);
            // The drawing order decides overlap: the secondary line first, the primary line over
            // it, then the rank area over both.
            drawLineSeries(canvas, secondaryValues, secondaryLineColor);
            drawLineSeries(canvas, values, primaryLineColor);
            drawAreaSeries(canvas, rankValues, rankAreaColor, rankLineColor);
        }

        private void drawLineSeries(Canvas canvas, double[] series, int lineColor) {
            if (series == null) {
                return;
            }
            int graphX = plotLeftPadding;
            paint.setColor(lineColor);
            // A lone value is drawn as a dot. A lone -1 falls through to the loop, which draws
            // nothing because there is no next point.
            if (series.length == 1 && series[0] != -1) {
                canvas.drawCircle(graphX, valueToY(series[0]), pointRadius, paint);
            } else {
                // draw curve, (x,y1) -> (x, y) -> (x + 1, y2)
                double prev2 = -2, prev1 = -2, next1 = -2;
                // Each pass draws the segment from point i to point i+1. prev2 holds the last real
                // value, and resolveValue puts it in place of -1, so a gap is drawn dotted and
                // flat at the last known height. Trace [30, -1, -1, 50]: i=0 draws dotted at y(30)
                // to column 1. i=1 draws dotted again, since prev2 stays 30. i=2 draws a solid
                // line from y(30) to y(50). i=3 has no next point and draws nothing.
                for (int i = 0; i < series.length; ++i) {
                    prev1 = series[i];
                    next1 = i + 1 < series.length ? series[i + 1] : -2;
                    int oldX = graphX + columnWidth * i;
                    int oldY = valueToY(resolveValue(prev2, prev1));
                    // prev2 keeps the last real value only while both the current and the next
                    // point are missing; otherwise it moves to the current point.
                    if (prev1 != -1 || next1 != -1) {
                        prev2 = prev1;
                    }
                    if (next1 != -2) {
                        int x = graphX + columnWidth * (i + 1);
                        int y = valueToY(resolveValue(prev2, next1));
                        if (next1 == -1) {
                            drawDottedLine(canvas, oldX, x, oldY, paint);
                        } else {
                            canvas.drawLine(oldX, oldY, x, y, paint);
                        }
                    }
                }
            }
        }

        private void drawAreaSeries(Canvas canvas, double[] series, int areaColor, int lineColor) {
            if (series == null) {
                return;
            }
            int graphX = plotLeftPadding;
            // bottomY equals valueToY(0), the last grid line, so every filled shape reaches down
            // to zero.
            int bottomY = rowHeight * labels.length;// top y = 0
            // A lone point becomes a vertical bar from zero up to its value, with the rank label
            // placed labelYOffset above the bar's top.
            if (series.length == 1 && series[0] != -1) {// 只一个数据点的情况
                paint.setColor(lineColor);
                paint.setStrokeWidth(lineStrokeWidth);
                float x = graphX;
                canvas.drawLine(x, valueToY(0), x, valueToY(series[0]), paint);
                drawLabeledLine(canvas, x, bottomY, x, valueToY(series[0]), x, valueToY(series[0]) - labelYOffset, getMyLatestRankLabel(), labelTextSize, primaryLineColor);
            } else {// for multi data points
                // draw area, (x,y1) -> (x, y) -> (x + 1, y2)
                double prev2 = -2, prev1 = -2, next1 = -2;
                // Each segment fills a four-sided shape from bottomY up to the two resolved
                // points. The fill uses lineColor when the next point is real and areaColor when
                // it is missing, and -1 values are handled as in drawLineSeries.
                for (int i = 0; i < series.length; ++i) {
                    prev1 = series[i];
                    next1 = i + 1 < series.length ? series[i + 1] : -2;
                    int oldX = columnWidth * i + graphX;
                    int oldY = valueToY(resolveValue(prev2, prev1));
                    if (prev1 != -1 || next1 != -1) {
                        prev2 = prev1;
                    }
                    if (next1 != -2) {
                        int x = columnWidth * (i + 1) + graphX;
                        int y = valueToY(resolveValue(prev2, next1));
                        Path areaPath = new Path();
                        areaPath.moveTo(oldX, bottomY);
                        areaPath.lineTo(oldX, oldY);
                        areaPath.lineTo(x, y);
                        areaPath.lineTo(x, bottomY);
                        areaPath.close();
                        if (next1 != -1) {
                            paint.setColor(lineColor);
                        } else {
                            paint.setColor(areaColor);
                        }
                        canvas.drawPath(areaPath, paint);
                        // After the final segment, a vertical line is drawn at the last column in
                        // the primary colour. The label is right-aligned to the view width minus
                        // labelRightPadding and placed labelYOffset above the point.
                        if (i + 1 == series.length - 1) {
                            String label = getMyLatestRankLabel();
                            drawLabeledLine(canvas, x, y, x, bottomY, getWidth() - labelRightPadding - paint.measureText(label), y - labelYOffset, label, labelTextSize, primaryLineColor);
                        }
                    }
                }
            }
        }

        private String getMyLatestRankLabel() {
            // Scans from the end for the latest value that is not -1; if every value is -1, the
            // rank stays 0. The double is concatenated as is, so 12 shows as 12.0.
            double myRank = 0;
            for (int i = rankValues.length - 1; i >= 0; i--) {
                if (rankValues[i] != -1) {
                    myRank = rankValues[i];
                    break;
                }
            }
            return "排名前" + myRank + "%";
        }

        private void drawLabeledLine(Canvas canvas, float startX, float startY, float stopX, float stopY, float textX, float textY, String text, int textSize, int color) {
            paint.setColor(color);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
            paint.setTextSize(textSize);
            canvas.drawText(text, textX, textY, paint);
        }

        /**
         * previous and current value to decide value instead of -1
         */
        private double resolveValue(double prev1, double next1) {
            // Returns next unless it is -1. In that case it returns prev, or 0 when prev is still
            // -2 because no earlier value was seen.
            if (next1 == -1) {
                return prev1 == -2 ? 0 : prev1;
            } else {
                return next1;
            }
        }
    }

    private void drawDottedLine(Canvas canvas, int startx, int stopx, int y, Paint paint) {
        // Draws dots of radius 2 every 8 px from startx to stopx inclusive; a width of 20 gives
        // dots at 0, 8 and 16. Nothing is drawn when stopx is left of startx.
        for (int i = 0, interval = 8, width = stopx - startx; i <= width; i = i + interval) {
            canvas.drawCircle(startx + i, y, 2, paint);
        }
    }
}
