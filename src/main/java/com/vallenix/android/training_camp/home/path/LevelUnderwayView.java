/*
 * An image view for the level in progress. It draws the level number with a shadow, then a green
 * gradient bar on top whose place and size are scaled from the drawable's intrinsic size against a
 * 252-unit reference. A completed level uses a 28.9sp number shifted 10dp right and 16dp up;
 * otherwise the number is 39sp and centred. The bar is drawn in both states, and numbers of three
 * or more digits shrink to two thirds.
 */
package com.vallenix.android.training_camp.home.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DensityUtils;

public class LevelUnderwayView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    /**
     * Defaults for both colors. setTextColors replaces them but does not itself request a redraw.
     */
    private int shadowColor = 0x80de3616;
    private int textColor = 0xffffe057;
    private float progress;
    private float progressHeight;
    private int level;
    private boolean completed;

    public LevelUnderwayView(Context context) {
        super(context);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUnderwayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCompletedState(boolean completed) {
        this.completed = completed;
        postInvalidate();
    }

    public void setLevelNumber(int levelNumber) {
        this.level = levelNumber;
        postInvalidate();
    }

    public void setProgress(float progress) {
        // Keeps the bar top at 0.6214286 of the drawable height.
        setProgressAndHeight(progress, 0.6214286f);
    }

    /**
     * progress is the filled share of the bar's full length, and height is the bar top as a
     * fraction of the drawable height.
     */
    public void setProgressAndHeight(float progress, float height) {
        this.progress = progress;
        this.progressHeight = height;
        postInvalidate();
    }

    public void setTextColors(int textColor, int shadowColor) {
        this.textColor = textColor;
        this.shadowColor = shadowColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The number is skipped for levels of zero or less, but the bar is still drawn.
        if (level > 0) {
            drawLevelText(canvas);
        }
        drawProgressBar(canvas);
    }

    protected void drawLevelText(Canvas canvas) {
        if (completed) {
            drawCompletedText(canvas);
        } else {
            drawUnderwayText(canvas);
        }
    }

    private void drawCompletedText(Canvas canvas) {
        paint.setTextSize(DensityUtils.spToPx(28.88889f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        String levelNumber = String.valueOf(level);
        if (levelNumber.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(levelNumber, 0, levelNumber.length(), textBounds);
        canvas.save();
        // The outer shift moves both the shadow and the text; the inner 2dp/3dp shift applies only
        // to the shadow.
        canvas.translate(DensityUtils.dpToPx(10), -DensityUtils.dpToPx(16));
        canvas.save();
        canvas.translate(DensityUtils.dpToPx(2), DensityUtils.dpToPx(3));
        paint.setColor(shadowColor);
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                paint);
        canvas.restore();
        paint.setColor(textColor);
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                paint);
        canvas.restore();
    }

    private void drawUnderwayText(Canvas canvas) {
        paint.setTextSize(DensityUtils.spToPx(39.0f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        String levelNumber = String.valueOf(level);
        if (levelNumber.length() > 2) {
            paint.setTextSize(paint.getTextSize() * 2 / 3);
        }
        paint.getTextBounds(levelNumber, 0, levelNumber.length(), textBounds);
        canvas.save();
        canvas.translate(DensityUtils.dpToPx(2), DensityUtils.dpToPx(3));
        paint.setColor(shadowColor);
        // Centred like the completed case, minus 6/140 of the height, with the shadow 2dp right
        // and 3dp down.
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                paint);
        canvas.restore();
        paint.setColor(textColor);
        canvas.drawText(levelNumber, getWidth() / 2 - textBounds.centerX(),
                getHeight() / 2 - textBounds.centerY() - 6 * getHeight() / 140,
                paint);
    }

    // bar geometry is scaled from a 252-unit reference image
    private void drawProgressBar(Canvas canvas) {
        // A drawable must be set before the first draw, because its intrinsic size drives the
        // whole bar geometry.
        int imageWidth = getDrawable().getIntrinsicWidth();
        // The left edge is 75.75/252 of the image width, corrected by half the difference between
        // image and view width. For example, a 252-wide image in a 232-wide view gives 75 - 10 =
        // 65.
        int progressBarLeft = (int) (imageWidth * 75.75f / 252) - (imageWidth - getWidth()) / 2;
        // Full progress spans 101.5/252 of the image width. With a 252-wide image at progress 0.5,
        // the width is (int) 50.75 = 50.
        int progressBarWidth = (int) (progress * 101.5f * imageWidth / 252);
        int imageHeight = getDrawable().getIntrinsicHeight();
        // For example, height 0.6214286 with a 280-tall image in a 280-tall view gives (int)
        // 174.00001 = 174.
        int progressBarTop = (int) (progressHeight * imageHeight) -
                (imageHeight - getHeight()) / 2;
        // Unlike the other values, the bar thickness is scaled from the view height rather than
        // the image size.
        int progressBarHeight = (int) (getHeight() * 16f / 252);
        RectF progressBarRect = new RectF(
                progressBarLeft,
                progressBarTop,
                progressBarLeft + progressBarWidth,
                progressBarTop + progressBarHeight
        );
        // A vertical gradient from the bar's top to its bottom. Null positions spread the three
        // colors evenly.
        LinearGradient gradient = new LinearGradient(progressBarRect.left,
                progressBarRect.top,
                progressBarRect.left,
                progressBarRect.bottom,
                new int[]{0xffbbffcd, 0xff32c32b, 0xff3fd31c},
                null,
                Shader.TileMode.REPEAT
        );
        paint.setShader(gradient);
        // The corner radius is 8.91/252 of the image height on both axes.
        canvas.drawRoundRect(progressBarRect,
                8.91f * imageHeight / 252,
                8.91f * imageHeight / 252,
                paint
        );
        // Clears the shader so the next text draw with the shared paint uses its plain color.
        paint.setShader(null);
    }
}
