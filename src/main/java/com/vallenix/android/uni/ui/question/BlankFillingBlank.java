/*
 * One editable blank with an underline divider whose drawable follows focus. The panel sets its
 * text through setBlankText and reads it back, trimmed, through getBlankText.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.theme.ThemePlugin;
import com.live.puzzle.R;

public class BlankFillingBlank extends FbLinearLayout {
    @ViewId(2131297058)
    private EditText blankView;
    @ViewId(R.id.divider)
    private View divider;

    public BlankFillingBlank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlankFillingBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankFillingBlank(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(2131493924, this, true);
        setOrientation(LinearLayout.VERTICAL);
        Injector.inject(this, this);
        // Every blank inflates the same layout, so the EditTexts share an ID; with state saving
        // on, Android would restore the same saved text into each of them.
        blankView.setSaveEnabled(false);
        blankView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDividerColor(hasFocus);
            }
        });
    }

    public void setBlankText(String text) {
        blankView.setText(text);
    }

    public String getBlankText() {
        // Leading and trailing spaces are dropped, so " x " reads back as "x".
        return blankView.getText().toString().trim();
    }

    /**
     * Uses one drawable while focused and another while unfocused.
     */
    public void updateDividerColor(boolean hasFocus) {
        ThemePlugin themePlugin = getThemePlugin();
        if (hasFocus) {
            themePlugin.applyBackgroundDrawable(divider, 2131099834);
        } else {
            themePlugin.applyBackgroundDrawable(divider, 2131099833);
        }
    }

    @Override
    public void applyTheme() {
        // Re-derives the drawable from the current focus, so a theme change keeps the focused look
        // on the blank that has focus.
        updateDividerColor(blankView.hasFocus());
    }
}
