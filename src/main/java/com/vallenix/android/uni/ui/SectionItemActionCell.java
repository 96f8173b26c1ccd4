package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.live.puzzle.R;

/**
 * A settings row whose value calls for action when highlighted (for example, a new version to
 * install): the value then shows in blue instead of gray.
 */
public class SectionItemActionCell extends SectionItemTextCell {

    public SectionItemActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SectionItemActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemActionCell(Context context) {
        super(context);
    }

    public void setValue(String value, boolean highlighted) {
        valueView.setText(value);
        valueView.setTextColor(getResources().getColor(highlighted ? R.color.text_blue : R.color.text_gray));
    }
}
