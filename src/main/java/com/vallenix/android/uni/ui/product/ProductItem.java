/*
 * Lays out a product row that has a duration text and a price text. `init` inflates the layout and
 * fills the two `@ViewId` fields. It then sets asymmetric padding and the product item background
 * on the row itself.
 */
package com.vallenix.android.uni.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.live.puzzle.R;

import java.text.DecimalFormat;

import unnamed.UiHelper;

public class ProductItem extends FbRelativeLayout {

    @ViewId(R.id.product_duration)
    private TextView textDuration;

    @ViewId(R.id.product_price)
    private TextView textPrice;

    /**
     * Converted to pixels once, when the class loads. The bottom padding is 2dp larger than the
     * top.
     */
    private static final int horizontalPadding = UiHelper.dpToPx(10);
    private static final int topPadding = UiHelper.dpToPx(6), bottomPadding = UiHelper.dpToPx(8);

    /**
     * The `#` pattern has no fraction digits, so a value such as 30.0 is formatted as "30".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#");

    public ProductItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.product_item, this, true);

        Injector.inject(this, this);

        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        // The background is set after the padding on the row itself, so it covers the padded area
        // around the children.
        setBackgroundResource(R.drawable.product_item_background);
    }
}
