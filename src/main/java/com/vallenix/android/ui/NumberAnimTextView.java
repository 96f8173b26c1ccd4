/*
 * Shows an integer that counts from its current displayed value to a target value. Each step moves
 * a tenth of the distance and is posted 30 ms after the previous one. The setText override parses
 * every piece of text as an int and displays 0 when parsing fails. This keeps the text numeric, so
 * setNumber can read the starting value back from the view.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.CollectionUtils;

/**
 * 数字从当前值逐步变化到目标值的 TextView，只显示整数.
 */
public class NumberAnimTextView extends TextView {


    private Runnable animRunnable;


    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setNumber(long number) {
        setNumber(number, true);
    }


    public void setNumber(long number, boolean isAnim) {
        if (!isAnim) {
            setText(number + "");
            return;
        }
        // Empty text starts the count at 0; otherwise the displayed number, already forced to an
        // integer by setText, is the start.
        long from = !CollectionUtils.isEmpty(getText().toString()) ? Integer.valueOf(getText().toString()) : 0;
        animateTo(from, number);
    }


    private void animateTo(long num, long number) {
        // Example: from 0 to 95 the step is 9, so the view shows 0, 9, 18 and so on up to 90. The
        // next value, 99, passes 95 and is clamped to exactly 95.
        long step = (number - num) / 10;
        // 差值小于 10 时步长至少为 1，否则永远到不了目标值
        if (step == 0) {
            step = number > num ? 1 : -1;
        }
        // Removing the pending step keeps an earlier animation from interleaving with this one.
        cancelAnimation();
        animateStep(num, step, 30, number);
    }

    private void animateStep(long value, long step, int period, long end) {
        setText(value + "");
        // The clamp in computeNext guarantees that value reaches end exactly, so this check always
        // ends the chain.
        if (value == end) {
            return;
        }
        // Storing the runnable lets cancelAnimation remove the step that is still pending.
        animRunnable = () -> computeNext(value, step, end, period);
        postDelayed(animRunnable, period);
    }

    private void computeNext(long value, long step, long end, int period) {
        value += step;
        boolean overShot = step > 0 && value > end || step < 0 && value < end;
        animateStep(overShot ? end : value, step, period, end);
    }


    private void cancelAnimation() {
        if (animRunnable != null) {
            removeCallbacks(animRunnable);
        }
    }

    /**
     * Text that does not parse as an int shows as "0", and the buffer type is always forced to
     * NORMAL.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = 0;
        try {
            num = Integer.valueOf(text.toString());
        } catch (NumberFormatException e) {
        }
        super.setText(num + "", BufferType.NORMAL);
    }
}
