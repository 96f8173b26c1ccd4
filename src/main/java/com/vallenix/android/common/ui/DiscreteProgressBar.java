package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * A row of item images showing a level: the first level items use the filled drawable, the rest
 * the empty one. Subclasses set the two drawables in init.
 */
public class DiscreteProgressBar extends FbLinearLayout {
    private static final int ITEM_COUNT = 5;

    private int drawableId;
    private int emptyDrawableId;
    private int level;
    /** Items shown filled while animating; -1 shows the whole level. */
    private int animationStep = -1;

    public DiscreteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ITEM_COUNT; i++) {
            ImageView item = new ImageView(context);
            addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        refresh();
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
        refresh();
    }

    /** Shows the given level, clamped to 0..5. */
    public void setProgress(int level) {
        this.level = Math.max(0, Math.min(ITEM_COUNT, level));
        refresh();
    }

    public void setProgressLevel(int level) {
        setProgress(level);
    }

    public void setValue(int level) {
        setProgress(level);
    }

    public void updateProgress(int level) {
        setProgress(level);
    }

    /** Animation frame: fills the items one by one up to the level, step 0 being the first. */
    public void setAnimationStep(int step) {
        this.animationStep = step;
        refresh();
    }

    private void refresh() {
        int filled = animationStep < 0 ? level : Math.min(level, animationStep + 1);
        for (int i = 0; i < getChildCount(); i++) {
            ImageView item = (ImageView) getChildAt(i);
            int resId = i < filled ? drawableId : emptyDrawableId;
            if (resId != 0) {
                item.setImageResource(resId);
            } else {
                item.setImageDrawable(null);
            }
        }
    }
}
