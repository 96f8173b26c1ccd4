/*
 * Base for cells that inflate a layout chosen by the subclass, center it vertically and read a
 * label, a hint and three flags from the SectionItemCell attributes. init runs these steps in a
 * fixed order: inflate getLayoutId, parse the attributes, call initViews, then call onInitialized.
 * Because of that order, subclasses can find their views and read the protected fields inside
 * initViews, and can finish setup in the empty onInitialized hook.
 */
package com.vallenix.android.essay.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;

public abstract class SectionItemCell extends FbLinearLayout {

    protected String label;
    protected String hint;
    protected boolean enterable;
    protected boolean divider;
    protected boolean fullLine;

    public SectionItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SectionItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemCell(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(getLayoutId(), this, true);
        setGravity(Gravity.CENTER_VERTICAL);

        // parse attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources3.styleable.SectionItemCell, 0, 0);
        // getString returns null when the attribute is absent, so label and hint may be null;
        // enterable and fullLine default to false and divider to true.
        label = a.getString(AppResources3.styleable.SectionItemCell_cellLabel);
        hint= a.getString(AppResources3.styleable.SectionItemCell_cellHint);
        enterable = a.getBoolean(AppResources3.styleable.SectionItemCell_cellEnterable, false);
        divider = a.getBoolean(AppResources3.styleable.SectionItemCell_cellDivider, true);
        fullLine = a.getBoolean(AppResources3.styleable.SectionItemCell_cellFullLine, false);
        a.recycle();

        // initial views.
        initViews();

        onInitialized();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void onInitialized() {
    }
}
