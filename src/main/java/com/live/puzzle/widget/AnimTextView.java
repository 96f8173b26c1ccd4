/*
 * Holds an int and writes it out as text on every set, so an ObjectAnimator on "progress", which
 * finds getProgress and setProgress by name, shows the changing number.
 */
package com.live.puzzle.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view showing an integer progress (the countdown), animatable by the property name
 * "progress".
 */
public class AnimTextView extends AppCompatTextView {
    private int progress;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Updates the text on every call, so animating from 10 to 0 shows each whole number in
     * between.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setText(String.valueOf(progress));
    }
}
