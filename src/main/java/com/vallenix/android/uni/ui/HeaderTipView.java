/*
 * Text view styled in code as a compact tip bar: 15dp horizontal padding, 8dp vertical padding and
 * 12sp text, centered vertically. Callers set its text through setTip.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.UiHelper;

/**
 * A one-line tip shown at the top of a list or report page.
 */
public class HeaderTipView extends AppCompatTextView {

    public HeaderTipView(Context context) {
        this(context, null);
    }

    /**
     * The styling runs after super, so it overrides any padding, gravity or text size given in
     * XML.
     */
    public HeaderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int horizontal = UiHelper.dpToPx(15);
        int vertical = UiHelper.dpToPx(8);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public void setTip(CharSequence tip) {
        setText(tip);
    }
}
