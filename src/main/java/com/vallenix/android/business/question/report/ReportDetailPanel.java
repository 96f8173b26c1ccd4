/*
 * Shows a row of title/value pairs inside a padded, rounded shadow background, with thin vertical
 * dividers between them. init builds the single inner container and keeps the context. setDetails
 * clears that container and refills it from a map, using createItemView for each entry and
 * createDivider between entries. Both helpers need the stored context, and the container exists
 * only after init, so setDetails needs init to have run first; each later call replaces the row
 * rather than appending.
 */
package com.vallenix.android.business.question.report;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.Map;

import unnamed.DimenUtils;
import unnamed.R;
import unnamed.SpUtils;

public class ReportDetailPanel extends FbLinearLayout {
    /**
     * Saved in init for the view-building helpers; null until then.
     */
    private Context context;
    /**
     * Horizontal row that holds every item and divider view added by setDetails.
     */
    private LinearLayout container;

    public ReportDetailPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportDetailPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDetailPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackground(getResources().getDrawable(R.drawable.report_shadow_bg_radius_8));
        // 25dp left and right, 35dp top and bottom, converted to pixels so the inset scales with
        // screen density.
        container.setPadding(DimenUtils.dp2px(25), DimenUtils.dp2px(35), DimenUtils.dp2px(25), DimenUtils.dp2px(35));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        addView(container);
    }

    public void setDetails(Map<String, String> details) {
        // Cleared first so repeated calls replace the row; an empty map leaves it empty.
        container.removeAllViews();
        // Counts items added so far to compare with the map size: three entries give item,
        // divider, item, divider, item.
        int i = 0;
        // Items follow the map's own iteration order, so a map with no fixed order gives no fixed
        // left-to-right order.
        for (Map.Entry<String, String> entry : details.entrySet()) {
            container.addView(createItemView(entry.getKey(), entry.getValue()));
            i ++;
            // dividers only between items, not after the last one
            if (i < details.size())
                container.addView(createDivider());
        }
    }


    private View createItemView(String title, String value) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives every item an equal share of the row's width, whatever
        // its text length.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(params);
        TextView titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.fb_black));
        // The sp size is converted to pixels and set in px units, so it is applied once and not
        // scaled again by the TextView.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpUtils.sp2px(context, 14));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(titleParams);
        titleView.setText(title);

        TextView valueView = new TextView(context);
        valueView.setTextColor(getResources().getColor(R.color.fb_black));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpUtils.sp2px(context, 24));
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.CENTER_HORIZONTAL;
        valueParams.topMargin = DimenUtils.dp2px(10);
        valueView.setLayoutParams(valueParams);
        valueView.setText(value);


        layout.addView(titleView);
        layout.addView(valueView);
        return layout;
    }

    private View createDivider() {
        View view = new View(context);
        view.setBackgroundColor(getResources().getColor(R.color.report_vertical_divider));
        // These sizes are overwritten just below; the divider ends up a fixed 1dp by 50dp line
        // centered vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DimenUtils.dp2px(1);
        params.height = DimenUtils.dp2px(50);
        params.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        return view;
    }
}
