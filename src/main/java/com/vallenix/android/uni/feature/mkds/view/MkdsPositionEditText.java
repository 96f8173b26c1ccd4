/*
 * Extends EditText with one TextWatcher, added by init in every constructor, that forwards each
 * edit as a String and clears the red error look. Its state is two fields: the text color read at
 * construction and the flag set by markInvalid.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a position code. Every change of the text goes to the TextChangedListener; markInvalid
 * shows the text in red until it is edited again.
 */
public class MkdsPositionEditText extends EditText {

    private TextChangedListener textChangedListener;
    private int normalTextColor;
    private boolean invalid;

    public MkdsPositionEditText(Context context) {
        super(context);
        init();
    }

    public MkdsPositionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkdsPositionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Read once at construction. Restoring after markInvalid uses this value, not a color set
        // later.
        normalTextColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including one made by setText, clears the red look.
                if (invalid) {
                    invalid = false;
                    setTextColor(normalTextColor);
                }
                // With no listener set, edits only reset the color.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void markInvalid() {
        // The flag lets afterTextChanged restore the color once instead of on every keystroke.
        invalid = true;
        setTextColor(Color.RED);
    }

    public interface TextChangedListener {
        void onTextChanged(String content);
    }
}
