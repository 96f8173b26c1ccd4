/*
 * Draws an answer option as a pill. onDraw paints a rounded background, then a rounded bar whose
 * width is the share progress/maxProgress, then the regular text, then the count right-aligned at
 * the right padding. showText sets the content and state, clamps progress into 0..maxProgress and
 * recolours through applyState. Call setMaxProgress before showText, because the clamp uses
 * whatever maximum is current.
 */
package com.live.puzzle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An answer option: the option text on the left, an optional count on the right, and a bar
 * filled by progress / maxProgress behind them. The state code picks the colours: 0 plain, -1 out
 * of the game, 1 picked, 2 correct option, 3 picked but wrong, 4 other options.
 */
public class RatioButton extends AppCompatTextView {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String count = "";
    private int progress;
    /**
     * Starts at 1 and is never set below 1, so the width division in onDraw never divides by zero.
     */
    private int maxProgress = 1;
    private int state;

    public RatioButton(Context context) {
        this(context, null);
    }

    public RatioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp of horizontal padding in pixels, e.g. 48px at density 3. The right padding also
        // places the count.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        countPaint.setTextAlign(Paint.Align.RIGHT);
        applyState();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    public void showText(String text, String count, int progress, int state) {
        setText(text);
        this.count = count == null ? "" : count;
        // Clamped against the current maximum: with maxProgress 10, progress 15 becomes 10 and -2
        // becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        this.state = state;
        applyState();
        invalidate();
    }

    private void applyState() {
        int bg = Color.WHITE;
        int bar = Color.TRANSPARENT;
        int text = Color.parseColor("#333333");
        // Unlisted states, 0 among them, keep a white background, no bar and dark text. States 2
        // to 4 differ only in the bar colour.
        switch (state) {
            case -1:
                bg = Color.parseColor("#F2F2F2");
                text = Color.parseColor("#999999");
                break;
            case 1:
                bg = Color.parseColor("#6E7BFF");
                text = Color.WHITE;
                break;
            case 2:
                bar = Color.parseColor("#3DD598");
                break;
            case 3:
                bar = Color.parseColor("#FF5A5A");
                break;
            case 4:
                bar = Color.parseColor("#E5E5E5");
                break;
            default:
                break;
        }
        bgPaint.setColor(bg);
        barPaint.setColor(bar);
        setTextColor(text);
        countPaint.setColor(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // States with no bar colour skip the bar even when progress is positive.
        if (progress > 0 && barPaint.getColor() != Color.TRANSPARENT) {
            // The bar width scales with progress: a width of 300 with progress 3 of maxProgress 10
            // gives a 90px bar.
            rect.set(0, 0, getWidth() * (float) progress / maxProgress, getHeight());
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        // Text is drawn after the background and bar so it stays on top.
        super.onDraw(canvas);
        if (count.length() > 0) {
            countPaint.setTextSize(getTextSize());
            Paint.FontMetrics fm = countPaint.getFontMetrics();
            // Centres the count vertically. Ascent is negative, so subtracting the mean of ascent
            // and descent lowers the baseline from the middle by half the glyph height.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(count, getWidth() - getPaddingRight(), baseline, countPaint);
        }
    }
}
