/*
 * A text view that clips all of its drawing, background included, to a circle inscribed in its
 * bounds, showing one centred line of text. The circle is rebuilt whenever the size changes, and
 * draw falls back to unclipped drawing before the first size is known.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text avatar: a centred text clipped to a circle, so its background shows as a round badge.
 */
public class RoundTextView extends AppCompatTextView {
    private final Path clipPath = new Path();

    public RoundTextView(Context context) {
        super(context);
        init();
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The radius is half the shorter side: an 80 x 60 view gets a circle centred at (40, 30)
        // with radius 30.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path stays empty until the first size change, so any earlier draw is left unclipped.
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
