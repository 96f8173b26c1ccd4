package com.vallenix.android.essay.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.uni.ui.question.QuestionCountDownView;

/**
 * The mock exam countdown of the essay material page: the question countdown (MM:SS digits, a
 * Watcher told of each tick and of the end).
 */
public class CountDownView extends QuestionCountDownView {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
