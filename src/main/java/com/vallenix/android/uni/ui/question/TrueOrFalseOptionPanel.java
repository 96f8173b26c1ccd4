/*
 * A single-choice option panel that reports the TRUE_OR_FALSE option type and labels each option
 * by its index alone.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.OptionType;

import unnamed.AnswerUtils;

public class TrueOrFalseOptionPanel extends SingleOptionPanel {

    public TrueOrFalseOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrueOrFalseOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrueOrFalseOptionPanel(Context context) {
        super(context);
    }

    @Override
    protected OptionType getOptionType() {
        return OptionType.TRUE_OR_FALSE;
    }

    /**
     * The supplied label is ignored; AnswerUtils.getResultText(index) supplies the text.
     */
    @Override
    protected String formatLabel(int index, String label) {
        return AnswerUtils.getResultText(index);
    }
}
