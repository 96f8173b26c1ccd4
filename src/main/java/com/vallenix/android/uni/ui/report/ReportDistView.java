/*
 * Draws a score distribution chart with score on the vertical axis: a filled curve for the whole
 * group, the area below the user's own score filled in a second colour, and a label with the
 * user's score beside the curve. setReport only stores the report as pending and drops the cached
 * bitmaps, and onExposed promotes it to current and restarts the animation. The first onDraw after
 * that renders the bitmaps at the view's size. Each later frame raises a bottom-anchored clip over
 * the user layer by stepSize and reposts itself until progress passes progressTarget, when the
 * label and score text appear.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.live.puzzle.R;

import unnamed.ViewExposure;
import unnamed.LogUtils;
import unnamed.VersionUtils;
import unnamed.DensityUtil;
import unnamed.NumberFormatUtils;
import unnamed.ThemeHelper;
import unnamed.ChartUtils;

public class ReportDistView extends View implements ViewExposure {

    /**
     * Width of the left part of the label bitmap; the score text is centred in the part to its
     * right.
     */
    private static final int labelWidth = DensityUtil.dpToPx(50);
    private static final int labelPadding = DensityUtil.dpToPx(3);

    private Paint paint;

    /**
     * setReport fills only pendingReport; onExposed moves it into currentReport, which is the only
     * report onDraw renders.
     */
    private SimpleUserReport currentReport;
    private SimpleUserReport pendingReport;

    private Bitmap totalBitmap;
    private Bitmap userBitmap;
    private Bitmap labelBitmap;

    /**
     * Written by renderBitmaps: the label position in view pixels (-1 when there is no user
     * score), the clip height the reveal must reach, and the per-frame growth and delay.
     */
    private float labelX;
    private float labelY;
    private float progressTarget;
    private float progress;
    private float stepSize;
    private int frameDelay;

    private Runnable invalidator = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public ReportDistView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initLayerType();
    }

    public ReportDistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initLayerType();
    }

    public ReportDistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initLayerType();
    }

    private void initLayerType() {
        if (VersionUtils.isLegacyOs()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Clearing the bitmaps makes the next draw rebuild them; with animate false the report stays
     * pending, and nothing is drawn, until onExposed is called.
     */
    public void setReport(SimpleUserReport report, boolean animate) {
        currentReport = null;
        pendingReport = report;
        totalBitmap = null;
        userBitmap = null;
        labelBitmap = null;
        if (animate) {
            onExposed();
        }
    }

    private void drawReport(SimpleUserReport report) {
        int total = report.getFullMark();
        float userResult = (float) report.getForecastScore();
        float avg = (float) report.getAvgForecastScore();
        float sigma = (float) report.getSigma();
        buildBitmaps(total, userResult, avg, sigma);
    }

    private void buildBitmaps(int total, float userResult, float avg, float sigma) {
        // The bitmaps take the view's current width and height minus padding, so this has to run
        // after layout; the ChartUtils margins then mark the plot rectangle inside that area.
        int finalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int finalHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int fx1 = ChartUtils.PAD_LEFT;
        int fy1 = ChartUtils.PAD_TOP;
        int fx2 = finalWidth - ChartUtils.PAD_RIGHT;
        int fy2 = finalHeight - ChartUtils.PAD_BOTTOM;
        // The user's score is truncated to an int and used both as an index into the curve and as
        // the user's height; a negative value means no user layer and no label.
        renderBitmaps(getContext(), fx1, fy2, fx2, fy1, finalWidth, finalHeight, total, (int) userResult, avg, sigma);
    }

    private void renderBitmaps(Context context, int fx1, int fy2, int fx2, int fy1,
                               int finalWidth, int finalHeight, int total, int scoreRank,
                               float avg, float sigma) {

        totalBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(totalBitmap);
        int totalColor = ThemeHelper.getColor(context, 2131100368);
        int userColor = ThemeHelper.getColor(context, 2131100364);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(totalColor);
        tempCanvas.save();
        int innerWidth = finalWidth - ChartUtils.PAD_LEFT - ChartUtils.PAD_RIGHT;
        int innerHeight = finalHeight - ChartUtils.PAD_TOP - ChartUtils.PAD_BOTTOM;
        tempCanvas.translate(fx1, fy1);
        // Curve x values are scaled so the widest point spans 80% of the plot width, and each
        // score step gets innerHeight / total pixels: with total 100 and innerHeight 200, score 60
        // sits (100 - 60) * 2 = 80 px below the plot top.
        float multiplierX = (float) innerWidth * 0.8f;
        float multiplierY = (float) innerHeight / total;
        Path totalPath = new Path();
        // The loops index the curve from 0 to total, so buildScoreCurve must return at least total
        // + 1 values.
        float[] xCoords = ChartUtils.buildScoreCurve(total, avg, sigma);
        multiplierX = multiplierX / ChartUtils.curveMax(xCoords);
        ChartUtils.scaleCurve(xCoords, multiplierX);
        // The path starts at the bottom-left (score 0), follows the curve up to score total at the
        // top and closes along the left edge, so the fill lies between that edge and the curve.
        totalPath.moveTo(0, innerHeight);
        for (int i = 0; i <= total; ++i) {
            totalPath.lineTo(xCoords[i], (total - i) * multiplierY);
        }
        totalPath.lineTo(0, 0);
        tempCanvas.drawPath(totalPath, paint);
        tempCanvas.restore();

        if (scoreRank >= 0) {
            userBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(userBitmap);
            tempCanvas.save();
            tempCanvas.translate(fx1, fy1);
            paint.setColor(userColor);
            totalPath.reset();
            totalPath.moveTo(0, innerHeight);
            // The same outline stops at the user's score and closes back to the left edge at that
            // height, giving the area below the user's score.
            for (int i = 0; i <= total && i <= scoreRank; ++i) {
                totalPath.lineTo(xCoords[i], (total - i) * multiplierY);
            }
            totalPath.lineTo(0, (total - scoreRank) * multiplierY);
            tempCanvas.drawPath(totalPath, paint);
            tempCanvas.restore();
        }

        if (scoreRank < 0) {
            labelX = labelY = -1;
        } else {
            // The label sits just right of the curve at the user's score, lifted by its own height
            // so its bottom edge rests on that score line, then moved left if it would cross the
            // plot's right edge fx2.
            labelX = fx1 + xCoords[scoreRank] + labelPadding;
            labelY = fy1 + (total - scoreRank) * multiplierY;
            int labelResId = ThemeHelper.getDrawableId(getContext(), 2131231388);
            labelBitmap = BitmapFactory.decodeResource(getResources(), labelResId);
            labelY -= labelBitmap.getHeight();
            // keep the score label inside the right edge of the chart
            if (labelX + labelBitmap.getWidth() > fx2) {
                labelX = fx2 - labelBitmap.getWidth();
            }
            // The height the bottom-anchored clip in onDraw must grow to: the bottom margin plus
            // the user's score in pixels.
            progressTarget = ChartUtils.PAD_BOTTOM + scoreRank * multiplierY;
            stepSize = ChartUtils.stepForDistance(progressTarget);
            frameDelay = ChartUtils.delayFor(stepSize, progressTarget);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentReport == null) {
            return;
        }
        // Bitmaps are built here rather than in setReport because only at draw time is the view's
        // size known.
        if (totalBitmap == null) {
            LogUtils.error(this, "report dist view total bitmap is null");
            drawReport(currentReport);
        }
        canvas.drawBitmap(totalBitmap, 0, 0, paint);
        // A missing label means no user score, so only the group curve is shown.
        if (labelBitmap == null) {
            return;
        }
        canvas.save();
        // Reveals the user layer from the bottom edge up to progress pixels.
        canvas.clipRect(0, getHeight() - progress, getWidth(), getHeight());
        canvas.drawBitmap(userBitmap, 0, 0, paint);
        canvas.restore();
        // While progress has not passed progressTarget another frame is posted; once it has, no
        // more frames are posted and the label and score text are drawn on this and any later
        // redraw.
        if (progress <= progressTarget) {
            postDelayed(invalidator, frameDelay);
        } else {
            canvas.drawBitmap(labelBitmap, labelX, labelY, paint);
            float realm = labelX + labelWidth;
            float score = getResources().getDimension(R.dimen.text_normal);
            paint.setColor(ThemeHelper.getColor(getContext(), 2131100366));
            paint.setTextSize(score);

            String scoreText = NumberFormatUtils.formatDouble(currentReport.getForecastScore()) + "分";
            Rect bounds = new Rect();
            paint.getTextBounds(scoreText, 0, scoreText.length(), bounds);
            // The x value centres the text in the label area to the right of labelWidth, and the y
            // value centres it vertically on the label with a 2 px nudge; the int divisions round
            // down.
            canvas.drawText(scoreText,
                    realm + (labelBitmap.getWidth() - labelWidth) / 2 - bounds.width() / 2,
                    labelY + labelBitmap.getHeight() / 2 + bounds.height() / 2 - 2,
                    paint
            );
        }
        // Progress grows after drawing, so the first frame after resetProgress shows an empty user
        // layer.
        progress += stepSize;
    }

    private void resetProgress() {
        progress = 0;
        invalidate();
    }

    @Override
    public void onExposed() {
        currentReport = pendingReport;
        pendingReport = null;
        resetProgress();
    }

    @Override
    public boolean needsExposure() {
        return pendingReport != null;
    }

    @Override
    public int getTolerance() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }
}
