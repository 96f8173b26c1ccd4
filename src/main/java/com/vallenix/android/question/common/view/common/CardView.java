/*
 * Vertical card container with a fixed background and equal 30dp padding on every side, holding
 * one content view at a time that setContentView swaps in.
 */
package com.vallenix.android.question.common.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DensityUtils;
import unnamed.StringRes2;
import unnamed.ViewUtils2;

public class CardView extends FbLinearLayout {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // init inflates nothing; it only styles this layout, so the card starts empty until
        // content is set.
        setOrientation(VERTICAL);
        setBackgroundResource(StringRes2.drawable.question_card_bg);
        // dp2px turns density-independent units into pixels, so the padding scales with screen
        // density.
        int padding =  DensityUtils.dp2px(30.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setContentView(View view) {
        // Clearing first keeps at most one child, so repeated calls replace the content instead of
        // stacking it.
        removeAllViews();

        ViewUtils2.attachChild(this, view);
    }
}
