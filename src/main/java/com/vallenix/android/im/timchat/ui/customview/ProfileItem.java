package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppResources3;

/**
 * Settings row of the group screens: the common profile row, with a switchable divider and an
 * editable state that shows the arrow.
 */
public class ProfileItem extends com.vallenix.android.common.ui.ProfileItem {

    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDividerVisible(boolean visible) {
        setDividerEnabled(visible);
    }

    /** An editable row is clickable and shows its arrow. */
    public void setEditable(boolean editable) {
        setClickable(editable);
        View arrow = findViewById(AppResources3.id.profileArrow);
        if (arrow != null) {
            arrow.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
