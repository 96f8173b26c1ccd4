/*
 * A checkable, centered text button for one answer option whose background drawable depends on the
 * option type and, for true/false, on its position. A click toggles the checked state, redraws the
 * background and then notifies an optional OptionCheckListener; setOption and setChoose change
 * state from code without notifying it. Each constructor runs the same setup, so every instance
 * gets the click handler and text colors.
 */
package com.vallenix.android.uni.ui.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.business.question.data.OptionType;
import com.live.puzzle.R;

import unnamed.UiHelper;

public class ScanOptionButton extends CheckedTextView {
    private OptionType optionType;
    private int index;

    public interface OptionCheckListener {
        void onCheckedChanged(ScanOptionButton sender, boolean isChecked);
    }

    public ScanOptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    public ScanOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ScanOptionButton(Context context) {
        super(context);
        setupListeners();
    }

    private void setupListeners() {
        UiHelper.setTextGravity(this, Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.text_color_scan_option));
        // The state is toggled and redrawn before the listener runs, so the isChecked() value it
        // receives is already the new one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                refreshBackground();
                if (checkListener != null) {
                    checkListener.onCheckedChanged(ScanOptionButton.this, isChecked());
                }
            }
        });
    }

    /**
     * Options other than true/false get a letter from their index, e.g. 0 gives "A" and 3 gives
     * "D"; true/false buttons get no text and rely on their drawable.
     */
    public void setOption(int index, OptionType optionType, boolean chosen) {
        this.index = index;
        setOptionType(optionType);
        if (optionType != OptionType.TRUE_OR_FALSE) {
            setLabel((char) ('A' + index) + "");
        }
        setChoose(chosen);
    }

    private ScanOptionButton setLabel(String label) {
        setText(label);
        return this;
    }

    private ScanOptionButton setOptionType(OptionType optionType) {
        this.optionType = optionType;
        refreshBackground();
        return this;
    }

    /**
     * Calls the superclass setter and skips the listener, so callers can uncheck sibling buttons
     * without causing another change callback.
     */
    public void setChoose(boolean chosen) {
        super.setChecked(chosen);
        refreshBackground();
    }

    /**
     * Multi and single each use one drawable; true/false uses the truth drawable for index 0 and
     * the falseness drawable for any other index. With no type set, res stays 0 and
     * setBackgroundResource(0) removes the background.
     */
    private void refreshBackground() {
        int res = 0;
        if (this.optionType == OptionType.MULTI) {
            res = R.drawable.ic_scan_option_multi_button;
        } else if (this.optionType == OptionType.SINGLE) {
            res = R.drawable.ic_scan_option_single_button;
        } else if (this.optionType == OptionType.TRUE_OR_FALSE) {
            if (this.index == 0) {
                res = R.drawable.ic_scan_option_truth_button;
            } else {
                res = R.drawable.ic_scan_option_falseness_button;
            }
        }
        setBackgroundResource(res);
    }

    private OptionCheckListener checkListener;

    public void setOnCheckedChangeListener(OptionCheckListener listener) {
        this.checkListener = listener;
    }

}
