/*
 * Single statistic cell laid out vertically and centred horizontally. init inflates its layout,
 * injects the annotated child views, then reads the label and unit text from the ReportStatItem
 * styleable attributes of the XML declaration. applyTheme sets the help icon image only while the
 * icon is visible. When the background flag is set, it also applies a separate set of text colours
 * to the label, unit and value views. Changing the flag through setStatHasBg re-runs the theme.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.live.puzzle.R;

import unnamed.ReportAttrs;

public class ExerciseReportStatItemView extends FbLinearLayout {
    @ViewId(R.id.text_label)
    private TextView labelView;

    @ViewId(R.id.view_stat_unit)
    private TextView unitView;

    @ViewId(R.id.view_stat_content)
    private MagicIntView contentView;

    @ViewId(R.id.iv_help)
    private ImageView helpIcon;

    /**
     * When true, applyTheme recolours the label, unit and value views. It is false by default, in
     * which case only the base theme and the help icon image are applied.
     */
    private boolean statHasBg = false;

    public ExerciseReportStatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseReportStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportStatItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is inflated and attached before Injector.inject runs, so the @ViewId fields
        // can be resolved against the inflated children.
        inflater.inflate(2131493935, this, true);
        Injector.inject(this, this);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Attributes are read from the ReportStatItem styleable with no default style attribute or
        // default style resource. Index 0 supplies the label text and index 1 the unit text.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, ReportAttrs.Styleable.ReportStatItem, 0, 0);
        labelView.setText(typedArray.getString(0));
        unitView.setText(typedArray.getString(1));
        // The TypedArray is recycled after both strings are read, as the Android API requires, and
        // it must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * The icon is exposed so callers can, for example, change its visibility or attach a listener.
     * Its image is set only when applyTheme runs while it is visible.
     */
    public ImageView getHelpIcon() {
        return helpIcon;
    }

    public void setStatHasBg(boolean statHasBg) {
        this.statHasBg = statHasBg;
        // The theme is reapplied straight away, so the new flag takes effect without waiting for
        // the next theme change.
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The image resource is set only while the icon is visible. A hidden icon keeps whatever
        // image it already had until applyTheme runs again with it visible.
        if (helpIcon.getVisibility() == View.VISIBLE) {
            getThemePlugin().applyImageResource(helpIcon, 2131231826);
        }
        if (statHasBg) {
            getThemePlugin().applyTextColor(labelView, 2131100615);
            getThemePlugin().applyTextColor(unitView, 2131100617);
            getThemePlugin().applyTextColor(contentView, 2131100617);
        }
    }
}
