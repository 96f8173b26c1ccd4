/*
 * Builds a centred column holding a spinner and a hidden title; setTitle fills the title and shows
 * it only when there is text.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-size loading view: a spinner with an optional title, over a background the caller sets.
 * It takes the touches, so the content below cannot be used while loading.
 */
public class TransparentProgressView extends FrameLayout {
    private final TextView titleView;

    public TransparentProgressView(Context context) {
        this(context, null);
    }

    public TransparentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes this view consume the touches it receives, so they do not reach
        // the views behind it.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the text view so only the spinner remains centred.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
