/*
 * Draws a score trend as a thick rounded polyline and reveals it from left to right with a clip
 * that widens by stepSize every frameDelay milliseconds. setData renders the whole line into a
 * bitmap at once and keeps the data as pending. The bitmap's size comes from the stored screen
 * width and a dimension resource, not from the view's measured size. onExposed makes the data
 * active and restarts the reveal, which onDraw drives by reposting itself while progress stays
 * within totalWidth.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.uni.data.question.report.TrendPoint;

import unnamed.ViewExposure;
import unnamed.LogUtils;
import unnamed.VersionUtils;
import unnamed.DensityUtil;
import unnamed.ThemeHelper;
import unnamed.UserSessionManager;
import unnamed.ChartUtils;

public class ReportTrendView extends View implements ViewExposure {

    private static final int strokeWidth = DensityUtil.dpToPx(5);
    /**
     * Static, so all instances share one paint; renderTrend sets its style, width, colour and cap
     * before each render.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap trendBitmap;

    private TrendData activeData;
    private TrendData pendingData;
    private float totalWidth;
    private float stepSize;
    private int frameDelay;
    private float progress;

    private Runnable invalidator = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public ReportTrendView(Context context) {
        super(context);
        initLayerType();
    }

    public ReportTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayerType();
    }

    public ReportTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayerType();
    }

    private void initLayerType() {
        if (VersionUtils.isLegacyOs()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The bitmap is built before the data is marked pending, so it is ready when onExposed starts
     * the reveal; with animate false nothing appears until onExposed is called.
     */
    public void setData(TrendData data, boolean animate) {
        drawData(data);
        activeData = null;
        pendingData = data;
        if (animate) {
            onExposed();
        }
    }

    private void drawData(TrendData data) {
        // TrendData.count is passed as the score range of the vertical axis, not as the number of
        // points, which comes from points.length.
        prepareRender(data.points, data.count);
    }

    private void prepareRender(TrendPoint[] points, int count) {
        int finalWidth = UserSessionManager.getInstance3().getPreferenceStore().getScreenWidth() - getPaddingLeft() - getPaddingRight();
        int finalHeight = (int)getContext().getResources().getDimension(2131165697) - getPaddingTop() - getPaddingBottom();
        int fx1 = ChartUtils.PAD_LEFT;
        int fy1 = ChartUtils.PAD_TOP;
        int fx2 = finalWidth - ChartUtils.PAD_RIGHT;
        int fy2 = finalHeight - ChartUtils.PAD_BOTTOM;
        renderTrend(getContext(), fx1, fy2, fx2, fy1, finalWidth, finalHeight, points, count);
    }

    private void renderTrend(Context context, int startX, int endY, int endX, int startY, int finalWidth, int finalHeight,
                             TrendPoint[] points, int totalCount) {
        ImageUtils.recycle(trendBitmap);
        int trendColor = ThemeHelper.getColor(context, 2131100381);
        trendBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(trendBitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trendColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int count = points == null ? 0 : points.length;
        // Top and bottom are pulled in by half the stroke width so the thick line at the lowest
        // and highest scores stays within those bounds.
        int top = startY + strokeWidth / 2;
        int bottom = endY - strokeWidth / 2;
        int innerWidth = finalWidth - ChartUtils.PAD_LEFT - ChartUtils.PAD_RIGHT;
        tempCanvas.save();
        // Only x is shifted here, because the y values already include the top margin through top
        // and bottom.
        tempCanvas.translate(startX, 0);
        // A score maps to bottom - score * multiplierY: with top 10, bottom 210 and a range of
        // 100, multiplierY is 2 and score 40 sits at y 130.
        float multiplierY = (float) (bottom - top) / totalCount;
        if (count > 0) {
            if (count <= 1) {
                // a single point is drawn as a dot in the middle
                int xx = innerWidth / 2;
                double value = points[0].getScore() * multiplierY;
                float yy = bottom - (int)value;
                // A line only 0.1 px long, drawn with the round cap, shows as a dot as wide as the
                // stroke.
                tempCanvas.drawLine(xx, yy, xx + 0.1f, yy, paint);
            } else {
                // Points are spread evenly over the inner width: 5 points over 400 px land at x 0,
                // 100, 200, 300 and 400.
                float multiplierX = (float) innerWidth / (count - 1);
                Path path = new Path();
                double borderValue = (double)bottom;
                double pointValue = points[0].getScore();
                float xx = 0f;
                double value = pointValue * (double)multiplierY;
                float yy = (float) (borderValue - value);
                path.moveTo(xx, yy);
                // The loop starts at index 0, so its first lineTo repeats the moveTo point and
                // adds no visible segment.
                for (int i = 0; i < points.length; ++i) {
                    xx = i * multiplierX;
                    value = points[i].getScore() * (double)multiplierY;
                    yy = (float) (borderValue - value);
                    path.lineTo(xx, yy);
                }
                tempCanvas.drawPath(path, paint);
            }
        }
        tempCanvas.restore();

        // The reveal covers the whole bitmap width, margins included, and ChartUtils derives the
        // per-frame step and delay from that distance.
        totalWidth = finalWidth;
        stepSize = ChartUtils.stepForDistance(totalWidth);
        frameDelay = ChartUtils.delayFor(stepSize, totalWidth);
        LogUtils.debug(this, "slot is " + stepSize + " delay is " + frameDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (activeData == null) {
            return;
        }
        if (trendBitmap == null) {
            LogUtils.error(this, "report trend view bitmap is null");
            return;
        }
        canvas.save();
        // Only the strip from x 0 to progress is drawn, so the line grows from the left each
        // frame.
        canvas.clipRect(0, 0, progress, getBottom());
        canvas.drawBitmap(trendBitmap, 0, 0, paint);
        canvas.restore();
        // Progress advances after each draw, and another frame is posted only while the new value
        // is still within totalWidth.
        progress += stepSize;
        if (progress <= totalWidth) {
            postDelayed(invalidator, frameDelay);
        }
    }

    private void resetProgress() {
        progress = 0;
        invalidate();
    }

    @Override
    public void onExposed() {
        LogUtils.debug(this, "start magic");
        activeData = pendingData;
        pendingData = null;
        resetProgress();
    }

    @Override
    public boolean needsExposure() {
        return pendingData != null;
    }

    @Override
    public int getTolerance() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Value holder passed to setData; ReportTrendView reads its private fields directly as the
     * enclosing class.
     */
    public static class TrendData {

        private int count;
        private TrendPoint[] points;

        public TrendData(int count, TrendPoint[] points) {
            this.count = count;
            this.points = points;
        }
    }
}
