/*
 * BlockItem that inflates its own horizontal layout and, once the base views are bound, also looks
 * up a third image view from that layout.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HorizontalBlockItem extends BlockItem {

    private ImageView extraIconView;

    public HorizontalBlockItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalBlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBlockItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131493066;
    }

    @Override
    protected void initViews() {
        // Runs first so the icon and label are bound and filled before the extra lookup.
        super.initViews();
        extraIconView = (ImageView) findViewById(2131296537);
    }
}
