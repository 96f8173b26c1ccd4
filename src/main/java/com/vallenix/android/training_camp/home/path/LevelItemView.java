/*
 * An image view that draws its level number over the image. It paints a copy in levelColor shifted
 * 1dp right and 2dp down, then the same text in white on top. The selected state moves both copies
 * a further 8dp right and 10dp up. A level of zero or less draws only the image, and numbers of
 * three or more digits shrink to two thirds of 20sp.
 */
package com.vallenix.android.training_camp.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DensityUtils;

public class LevelItemView extends ImageView {
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private int level;
    private boolean selected;
    private int levelColor;

    public LevelItemView(Context context) {
        super(context);
    }

    public LevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both setters store their values and call postInvalidate, so they may be called off the UI
     * thread.
     */
    public void setSelectedState(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }

    public void setLevelAndColor(int level, int color) {
        this.level = level;
        this.levelColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (level <= 0) {
            return;
        }

        if (selected) {
            drawSelectedLevel(canvas);
        } else {
            drawPlainLevel(canvas);
        }
    }

    private void drawSelectedLevel(Canvas canvas) {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(DensityUtils.spToPx(20));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String levelNumber = String.valueOf(level);
        if (levelNumber.length() > 2) {
            // For example, level 100 is drawn at about 13.3sp, while 99 keeps the full 20sp.
            textPaint.setTextSize(textPaint.getTextSize() * 2 / 3);
        }
        textPaint.getTextBounds(levelNumber, 0, levelNumber.length(), textBounds);
        canvas.save();
        canvas.translate(DensityUtils.dpToPx(8), DensityUtils.dpToPx(-10));
        canvas.save();
        canvas.translate(DensityUtils.dpToPx(1), DensityUtils.dpToPx(2));
        textPaint.setColor(levelColor);
        // Centres the text by subtracting the measured bounds' centre from the view centre, then
        // lifts it by 6/140 of the height using integer division. For a 140x140 view with bounds
        // centre (10, -7), this gives x = 60 and y = 70 + 7 - 6 = 71.
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                textPaint);
        canvas.restore();
        textPaint.setColor(0xffffffff);
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                textPaint);
        // Pops the outer 8dp/-10dp shift so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    private void drawPlainLevel(Canvas canvas) {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(DensityUtils.spToPx(20));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String levelNumber = String.valueOf(level);
        if (levelNumber.length() > 2) {
            textPaint.setTextSize(textPaint.getTextSize() * 2 / 3);
        }
        textPaint.getTextBounds(levelNumber, 0, levelNumber.length(), textBounds);
        canvas.save();
        canvas.translate(DensityUtils.dpToPx(1), DensityUtils.dpToPx(2));
        textPaint.setColor(levelColor);
        // The same coordinates as the selected case, but without the outer shift, so the number
        // sits at the centre offset only by the shadow nudge.
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                textPaint);
        canvas.restore();
        textPaint.setColor(0xffffffff);
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                textPaint);
    }
}
