/*
 * Draws a circular score gauge: a background bitmap, a stroked arc whose sweep is the progress
 * fraction, a large centred score with its fractional part in smaller type, and a total label
 * below it. setData stores formatted text and a progress clamped at 1, and asks for relayout and
 * redraw only when either text is non-empty. onDraw recomputes the centre on each pass, then
 * drawCircle and drawScore share one Paint, each setting the attributes it relies on. Sizes,
 * colours, bitmap and number format are fixed in init, which every constructor calls.
 */
package com.vallenix.android.app.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import unnamed.AppResources;
import unnamed.DimenUtils;
import unnamed.SpUtils;
import org.apache.commons.lang3.StringUtils;

public class CircleScoreChartView extends View{

    private int scoreTextSize; //得分数字大小
    private int decimalTextSize; // 小数点后字体大小
    private int bottomTextSize; //底部字体大小

    private int radius; //圆的半径

    private int bitmapOffset; //背景图的座标offset
    private int topOffset; //顶部得分数字offset
    private int bottomTextY; //底部字Y

    private int strokeWidth; //线条宽度

    private int scoreColor; // 得分颜色
    private int bottomTextColor; //底部字体颜色
    private int circleColor; //圆的颜色

    private Bitmap backgroundBitmap;

    private Paint paint;
    private int centerX;
    private int centerY;

    private String valueText = "";
    private String totalText = "";

    private float progress;//当前进度

    private DecimalFormat decimalFormat;

    public CircleScoreChartView(Context context) {
        super(context);
        init();
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleScoreChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Example: value 7.86 and total 10 give "7.8", "/10" and progress 0.786; value 12 gives
     * progress 1; total 0 gives progress 0.
     */
    public void setData(double value, double total) {
        valueText = decimalFormat.format(value);
        totalText = decimalFormat.format(total);
        totalText = "/" + totalText;
        if (value > total) {
            progress = 1;
        } else {
            progress = total == 0 ? 0 : (float) (value / total);
        }

        if (hasContent()) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Numeric strings are reformatted, any other string is shown as given, and unlike the double
     * overload no "/" is added to the total.
     */
    public void setData(String value, String total, float progress) {
        if (isNumeric(value)) {
            valueText = decimalFormat.format(Double.valueOf(value));
        } else {
            valueText = value;
        }
        if (isNumeric(total)) {
            totalText = decimalFormat.format(Double.valueOf(total));
        } else {
            totalText = total;
        }
        // Only values above 1 are clamped; the caller supplies the fraction directly.
        if (progress > 1) {
            this.progress = 1;
        } else {
            this.progress = progress;
        }

        if (hasContent()) {
            requestLayout();
            invalidate();
        }
    }

    private boolean hasContent() {
        return !StringUtils.isEmpty((CharSequence) valueText) || !StringUtils.isEmpty((CharSequence) totalText);
    }
    private void init() {
        this.scoreTextSize = SpUtils.sp2px(getContext(), 50f);
        this.decimalTextSize = SpUtils.sp2px(getContext(), 30f);
        this.bottomTextSize = SpUtils.sp2px(getContext(), 12f);
        this.radius = DimenUtils.dp2px(75f);
        this.bitmapOffset = DimenUtils.dp2px(20f);
        this.topOffset = DimenUtils.dp2px(35f);
        // Puts the total label 12dp below the bottom of the score text, whose baseline sits at
        // topOffset plus scoreTextSize.
        this.bottomTextY = DimenUtils.dp2px(12f) + topOffset + scoreTextSize; //12为顶部字体与底部字体距离
        this.strokeWidth = DimenUtils.dp2px(10f);
        this.scoreColor = getResources().getColor(AppResources.color.chart_circle_score_circle_text_color);
        this.bottomTextColor = getResources().getColor(AppResources.color.chart_circle_score_bottom_text_color);
        this.circleColor = getResources().getColor(AppResources.color.chart_circle_score_circle_color);
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.chart_circle_score_bg);
        this.paint = new Paint();
        // One optional decimal with FLOOR rounding: 3.99 formats as "3.9" and 5.0 as "5".
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw so the arc and text follow the current view size.
        this.centerX = this.getWidth() / 2;
        this.centerY = this.getHeight() / 2;

        drawCircle(canvas);

        drawScore(canvas);
    }

    // 绘制圆形
    private void drawCircle(Canvas canvas) {
        paint.setAntiAlias(true);  // 消除锯齿
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(this.circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The bitmap sits at a fixed offset from the top-left corner, not at a position derived
        // from the centre.
        canvas.drawBitmap(this.backgroundBitmap, this.bitmapOffset, this.bitmapOffset, this.paint);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Starts at the top (-90 degrees); the negative sweep runs counter-clockwise, so progress
        // 0.25 draws a -90 degree quarter arc.
        canvas.drawArc(rectF, -90, 360 * -this.progress, false, paint);
    }

    // 绘制文字
    private void drawScore(Canvas canvas) {
        paint.setAntiAlias(true);  // 消除锯齿
        paint.setColor(this.scoreColor);
        paint.setStyle(Paint.Style.FILL);  //实心

        String score2 = this.valueText;
        String score1 = "";
        // For "7.8", score2 becomes "7" and score1 ".8" with the dot kept; a numeric value without
        // a dot stays whole in score2.
        if (isNumeric(this.valueText) && this.valueText.contains(".")) {
            score2 = this.valueText.substring(0, this.valueText.indexOf("."));
            score1 = this.valueText.substring(score2.length());
        }

        // 测量绘制字体宽度
        paint.setTextSize(this.scoreTextSize);
        float width2 = paint.measureText(score2);

        paint.setTextSize(this.decimalTextSize);
        float width1 = paint.measureText(score1);

        float totalWidth = width2 + width1;
        // Starts the integer part so the combined width of both parts is centred on centerX.
        float x1 = centerX - totalWidth / 2;
        float y = topOffset + this.scoreTextSize;

        // 绘制小数
        canvas.drawText(score1, x1 + width2, y, paint);
        // 绘制分数
        paint.setTextSize(this.scoreTextSize);
        canvas.drawText(score2, x1, y, paint);

        // 绘制底部总分
        paint.setColor(this.bottomTextColor);
        paint.setTextSize(this.bottomTextSize);
        float widthTotal = paint.measureText(this.totalText);
        float totalX = centerX - widthTotal / 2;
        // Adds the text size to bottomTextY, since drawText takes the baseline rather than the top
        // of the text.
        float ty = bottomTextY + bottomTextSize;
        canvas.drawText(this.totalText, totalX, ty, paint);
    }

    private boolean isNumeric(String str) {
        if (StringUtils.isEmpty((CharSequence) str)) {
            return false;
        }
        // Accepts an optional sign followed by any run of digits and dots.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }


}
