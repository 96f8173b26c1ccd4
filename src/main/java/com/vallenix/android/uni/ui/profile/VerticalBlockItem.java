/*
 * BlockItem that only supplies a different layout; icon, label and attribute handling all come
 * from the base class.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalBlockItem extends BlockItem {
    public VerticalBlockItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalBlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBlockItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131493067;
    }
}
