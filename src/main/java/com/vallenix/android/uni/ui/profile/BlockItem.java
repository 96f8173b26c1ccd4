/*
 * Icon-and-label tile whose subclasses choose the layout. parseAttributes fills label and
 * iconResId, init inflates getLayoutId() into this view, and initViews then pushes those values
 * into the two child views; the setters replace them later. The inflated layout must contain the
 * icon and label IDs that initViews looks up.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.ReportAttrs;
import unnamed.StringUtils2;

public abstract class BlockItem extends FbRelativeLayout {

    private ImageView iconView;
    private TextView labelView;
    private int iconResId;
    private String label;

    public BlockItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    public void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);

        // Index 1 holds a string resource for the label and index 0 an icon resource. A missing
        // label leaves "" and a missing icon leaves 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ReportAttrs.Styleable.BlockItem, 0, 0);
        int resourceId = a.getResourceId(1, 0);
        label = "";
        if (resourceId != 0) {
            label = getResources().getString(resourceId);
        }
        iconResId = a.getResourceId(0, 0);
        a.recycle();
    }

    protected void initViews() {
        iconView = (ImageView) findViewById(2131296535);
        labelView = (TextView) findViewById(2131296536);
        // Only a label that StringUtils2.isEmpty reports as not empty, or a non-zero icon,
        // overrides what the layout itself shows.
        if (!StringUtils2.isEmpty(label)) {
            labelView.setText(label);
        }
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Needs initViews to have run, since it writes straight to iconView.
     */
    public void setBlockIcon(int resId) {
        this.iconResId = resId;
        iconView.setImageResource(iconResId);
    }

    public void setBlockLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public void setBlockLabel(int resId) {
        this.label = getResources().getString(resId);
        labelView.setText(label);
    }
}
