/*
 * Settings row whose state lives in four protected fields read from XML. Its views are also
 * protected, so subclasses can restyle them; SectionItemActionCell, for example, recolors
 * valueView. The row lays out the label, a weighted value text and an arrow horizontally, and puts
 * a full-width divider below.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import unnamed.AppResources3;

/**
 * A settings row: label on the left, a text value (the cellHint attribute at first) on the right,
 * an arrow when the row is enterable (cellEnterable), and a divider under it (cellDivider,
 * default on). The views are built in init, then setupViews applies the attributes.
 */
public class SectionItemTextCell extends FbLinearLayout {

    /**
     * These hold the values from the styled attributes. Changing them shows nothing until
     * setupViews runs again.
     */
    protected String label;
    protected String hint;
    protected boolean enterable;
    protected boolean divider;

    protected TextView labelView;
    protected TextView valueView;
    protected ImageView arrowView;
    protected View labelDivider;

    public SectionItemTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemTextCell(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources3.styleable.SectionItemCell, 0, 0);
        label = a.getString(AppResources3.styleable.SectionItemCell_cellLabel);
        hint = a.getString(AppResources3.styleable.SectionItemCell_cellHint);
        // Defaults: the arrow is hidden unless cellEnterable is set, and the divider is shown
        // unless cellDivider is false.
        enterable = a.getBoolean(AppResources3.styleable.SectionItemCell_cellEnterable, false);
        divider = a.getBoolean(AppResources3.styleable.SectionItemCell_cellDivider, true);
        // The TypedArray must be recycled once its values have been copied into the fields.
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes come from density. At 3.0 the padding is 45px and the minimum row height is
        // 150px.
        int padding = (int) (15 * density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        row.setMinimumHeight((int) (50 * density));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        valueView.setTextColor(getResources().getColor(R.color.text_gray));
        // Width 0 with weight 1 gives the value all the space between label and arrow, and END
        // gravity pushes its text toward the arrow.
        row.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.arrow_right);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = (int) (8 * density);
        row.addView(arrowView, arrowParams);

        labelDivider = new View(context);
        labelDivider.setBackgroundColor(getResources().getColor(R.color.divider_gray));
        // The divider is half a dp but at least 1px. At density 1.0 the raw 0.5 would truncate to
        // 0, so it stays 1px.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        // The left margin matches the row padding, so the divider starts under the label's left
        // edge.
        dividerParams.leftMargin = padding;
        addView(labelDivider, dividerParams);

        // This must come last, because setupViews uses all four views.
        setupViews();
    }

    /**
     * Applies label, hint, arrow and divider; subclasses may adjust the views after calling it.
     */
    public void setupViews() {
        // If the label or hint attribute is absent, the field is null and the text shows empty.
        labelView.setText(label);
        valueView.setText(hint);
        arrowView.setVisibility(enterable ? VISIBLE : GONE);
        labelDivider.setVisibility(divider ? VISIBLE : GONE);
    }

    public TextView getLabelView() {
        return labelView;
    }
}
