package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the common ui, under the package the gallery page uses.
 */
public class TouchImageView extends com.vallenix.android.common.ui.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
