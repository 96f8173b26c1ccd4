/*
 * Builds a header row of seven weekday labels, inflating one item layout per label and giving each
 * the same weight so they share the row equally.
 */
package com.vallenix.android.ke.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources4;

public class CalendarWeekView extends FbLinearLayout {

    public CalendarWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarWeekView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Labels are added in array order, so this order is the order shown on screen.
        String[] weeks = new String[]{
                "一",
                "二",
                "三",
                "四",
                "五",
                "六",
                "日"
        };
        // Every label shares this one params object; a weight of 1 each splits the space evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (String week : weeks) {
            // Inflating with no root drops the item layout's own root layout params, so the params
            // above decide its size.
            ViewGroup viewGroup = ((ViewGroup) inflater.inflate(AppResources4.layout.calendar_week_top_item, null));
            TextView tvWeek = viewGroup.findViewById(AppResources4.id.calendar_week_top_item);
            tvWeek.setText(week);
            addView(viewGroup, params);
        }
    }
}
