/*
 * Draws a score dial made of three concentric 270-degree arcs. The inner arc is partly filled in
 * proportion to score over maxScore, with an icon inside the arcs. The score is drawn as large
 * text with a smaller fraction, above a line holding a fixed label, a trend icon and the signed
 * change. setData stores the values and requests layout and redraw; onDraw then recomputes centre
 * and radii from the canvas size before drawIcon, drawRings and drawScoreText, which share those
 * fields and one Paint.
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

import com.vallenix.android.uni.R;

import java.text.DecimalFormat;

import unnamed.DimenUtils;
import unnamed.EnvironmentInfo;

public class CircleScoreChartView extends View {

    public CircleScoreChartView(Context context) {
        super(context);
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android arcs count degrees clockwise from three o'clock, so starting at 135 and sweeping 270
     * leaves an open quarter centred at the bottom.
     */
    private int startAngle = 135;
    private int sweepAngle = 270;

    /**
     * Sizes are converted to pixels once, when the view is constructed.
     */
    private int scoreTextSize = toSpPixels(60);
    private int unitTextSize = toSpPixels(30);

    private int labelTextSize = toSpPixels(14);

    private int scoreColor = Color.parseColor("#3C7CFC");
    private int labelColor = Color.parseColor("#3C464F");
    private int progressColor = Color.parseColor("#FFFFFF");
    private int trackColor = Color.parseColor("#4CFFFFFF");
    private int midRingColor = Color.parseColor("#21FFFFFF");
    private int outerRingColor = Color.parseColor("#0CFFFFFF");

    private float strokeWidth = toPixels(10);
    private float ringGap = toPixels(10);

    /**
     * setData has already capped score at maxScore; both are 0 until setData is called.
     */
    private double score;
    private double maxScore;

    private double scoreChange;

    /**
     * onDraw overwrites the radii and centre on every pass, and the three draw helpers read them,
     * so they hold meaning only during drawing.
     */
    private float iconRadius;
    private float innerRadius;
    private float midRadius;
    private float outerRadius;

    private float centerX;
    private float centerY;

    /**
     * Instance initialisers run after the View super constructor, so getResources() already has a
     * context here.
     */
    private Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weekly_report_score_icon);

    private Paint paint = new Paint();

    private RectF arcBounds = new RectF();

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * A negative score or maxScore leaves all stored values untouched. A score above maxScore is
     * stored as maxScore, so 120 of 100 becomes 100. scoreChange is kept as given, sign included.
     */
    public void setData(double score, double maxScore, double scoreChange) {
        if (score < 0 || maxScore < 0) {
            return;
        }
        this.score = score <= maxScore ? score : maxScore;
        this.maxScore = maxScore;
        this.scoreChange = scoreChange;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is integer division, so a 201-pixel width puts the centre at 100.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;
        // For a 200 by 200 canvas with a 10-pixel stroke and gap, this gives outer 95, mid 75,
        // inner 55 and icon 55 + 10 - 10 = 55.
        outerRadius = Math.min(canvas.getWidth(), canvas.getHeight()) / 2 - strokeWidth / 2;
        midRadius = outerRadius - strokeWidth - ringGap;
        innerRadius = midRadius - strokeWidth - ringGap;
        iconRadius = innerRadius - -strokeWidth - ringGap;

        // The icon is drawn first so the rings and text drawn after it lie on top.
        drawIcon(canvas);
        drawRings(canvas);

        drawScoreText(canvas);
    }

    private void drawIcon(Canvas canvas){
        paint.setAntiAlias(true);
        float left = centerX - iconRadius;
        float top = centerY - iconRadius + toPixels(3);
        // This factor makes the bitmap's width equal the icon diameter, and it is used for both
        // axes, so the aspect ratio is kept.
        float h = iconRadius * 2 / iconBitmap.getWidth();
        Matrix matrix = new Matrix();
        // preScale applies the scale before the translation, so the bitmap shrinks about its own
        // top-left and is then moved to (left, top), 3 dp below the circle's top.
        matrix.setTranslate(left, top);
        matrix.preScale(h, h);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(iconBitmap, matrix, paint);
    }

    private void drawRings(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // A stroke is centred on its path, so each arc spreads half a stroke to either side of its
        // radius.
        arcBounds.left = centerX - innerRadius;
        arcBounds.right = centerX + innerRadius;
        arcBounds.top = centerY - innerRadius;
        arcBounds.bottom = centerY + innerRadius;
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        // The progress arc shares the track's start: a score of 75 of 100 sweeps 270*75/100 =
        // 202.5 degrees.
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, startAngle, (float) sweepAngle * (float) score / (float) maxScore, false, paint);

        paint.setColor(midRingColor);
        arcBounds.left = centerX - midRadius;
        arcBounds.right = centerX + midRadius;
        arcBounds.top = centerY - midRadius;
        arcBounds.bottom = centerY + midRadius;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        paint.setColor(outerRingColor);
        arcBounds.left = centerX - outerRadius;
        arcBounds.right = centerX + outerRadius;
        arcBounds.top = centerY - outerRadius;
        arcBounds.bottom = centerY + outerRadius;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * Splits the formatted score at '.': 82.46 formats as 82.5, drawn as 82 at scoreTextSize
     * followed by .5 at the smaller unitTextSize. A whole number such as 90 leaves decimalDrawText
     * empty.
     */
    private void drawScoreText(Canvas canvas) {
        paint.setColor(scoreColor);
        paint.setStyle(Paint.Style.FILL);
        String scoreStr = formatScore(score);
        String intDrawText = scoreStr;
        String decimalDrawText = "";
        if (scoreStr.contains(".")) {
            intDrawText = scoreStr.substring(0, scoreStr.indexOf("."));
            decimalDrawText = scoreStr.substring(intDrawText.length());
        }
        // Each part is measured at the size it is drawn with, so their summed width centres the
        // pair horizontally.
        paint.setTextSize(unitTextSize);
        float decimalDrawTextWidth = paint.measureText(decimalDrawText);
        paint.setTextSize(scoreTextSize);
        float intDrawTextWidth = paint.measureText(intDrawText);

        float totalWidth = intDrawTextWidth + decimalDrawTextWidth;

        float textStartX = centerX - totalWidth / 2;

        // Measured at scoreTextSize, the size set last, so placing the baseline half this height
        // below centerY centres the large digits vertically.
        float textHeight = Math.abs(paint.ascent()) - paint.descent();
        float scoreTextViewY = centerY + textHeight / 2;
        canvas.drawText(intDrawText, textStartX, scoreTextViewY, paint);
        paint.setTextSize(unitTextSize);
        canvas.drawText(decimalDrawText, textStartX + intDrawTextWidth, scoreTextViewY, paint);

        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);
        paint.setStyle(Paint.Style.FILL);
        String label = "预测分";
        float labelWidth = paint.measureText(label);
        int iconColor;
        Bitmap changeIcon;
        String changeCountStr;
        // Zero counts as a rise, and sign, icon and colour all follow scoreChange: 3.2 shows +3.2
        // and -1.5 shows -1.5.
        if (scoreChange >= 0) {
            changeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.weekly_report_member_trend_rise_icon);
            changeCountStr = "+" + formatScore(scoreChange);
            iconColor = Color.parseColor("#FF6619");
        } else {
            changeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.weekly_report_member_trend_decline_icon);
            changeCountStr = formatScore(scoreChange);
            iconColor = Color.parseColor("#3C7CFC");
        }
        float changeCountStrWidth = paint.measureText(changeCountStr);
        totalWidth = changeIcon.getWidth() + labelWidth + changeCountStrWidth;
        textStartX = centerX - totalWidth / 2;

        // Measured at labelTextSize. diff is the icon radius minus half the score height and one
        // label line, and the label baseline sits 40 percent of diff plus half a line below the
        // score baseline.
        float height = Math.abs(paint.ascent()) - paint.descent();
        float diff = iconRadius - textHeight / 2 - height;
        float y = scoreTextViewY + diff * 0.4f + height / 2;
        canvas.drawText(label, textStartX, y, paint);
        textStartX += labelWidth;
        // The icon is placed 5 dp right of the label with its bottom 5 dp above the baseline; the
        // change text then follows after the same 5 dp gap and the icon's width.
        canvas.drawBitmap(changeIcon, textStartX + toPixels(5), y - changeIcon.getHeight() - toPixels(5), paint);
        paint.setColor(iconColor);
        textStartX = textStartX + toPixels(5) + changeIcon.getWidth();
        canvas.drawText(changeCountStr, textStartX, y, paint);
    }

    /**
     * The result is in whole pixels, as the int return type requires, even where the fields store
     * it as a float.
     */
    private int toPixels(float dp) {
        return DimenUtils.dp2px(dp);
    }

    /**
     * The cast truncates the scaled size toward zero, so 14.7 pixels becomes 14.
     */
    private int toSpPixels(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                EnvironmentInfo.getInstance().getDisplayMetrics());
    }

    /**
     * At most one fraction digit: 82.46 gives 82.5, and 90.0 gives 90.
     */
    private String formatScore(double score) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(score);
    }

}
