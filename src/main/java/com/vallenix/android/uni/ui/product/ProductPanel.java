/*
 * Provides a vertical `FbLinearLayout` container for product content. `init` fixes the orientation
 * so children stack top to bottom. The class also keeps fixed pixel gaps and an optional
 * `Delegate` reference.
 */
package com.vallenix.android.uni.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.UiHelper;

public class ProductPanel extends FbLinearLayout {

    /**
     * The three gap sizes are converted from dp to pixels once, when the class loads.
     */
    private final static int smallGap = UiHelper.dpToPx(7);
    private final static int mediumGap = UiHelper.dpToPx(15);
    private final static int largeGap = UiHelper.dpToPx(94);

    /**
     * `Delegate` declares no members, so it only serves as a type for the `delegate` field.
     */
    public static abstract class Delegate {

    }

    private Delegate delegate;

    public ProductPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Orientation is forced here, so any orientation given in XML is overridden at `init`.
        setOrientation(LinearLayout.VERTICAL);
    }

    private void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

}
