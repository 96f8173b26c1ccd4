/*
 * Shows a static placeholder screen whose title joins the current year and a course-specific
 * subject, above a two-series line chart drawn from fixed sample scores. onCreate sets the title
 * and chart, wires the back button to normal back navigation and makes the container swallow
 * clicks. buildSeries and formatScore turn each fixed score array into labelled chart points.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.ui.chart.SeriesLinearView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CourseSetManager2;
import unnamed.StatusBarUtils;
import unnamed.ViewUtils;

public class MkdsEmptyHistoryActivity extends BaseActivity {
    @ViewId(2131297971)
    TextView labelView;
    @ViewId(2131297969)
    ViewGroup containerView;
    @ViewId(2131297970)
    SeriesLinearView graphView;
    @ViewId(2131297988)
    private View backBtn;

    @Override
    public int getLayoutId() {
        return 2131493534;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTitleBarColor(this);
        // The subject stays empty for any course prefix other than the two checked, so the label
        // then shows the year alone.
        String subject = "";
        if (CourseSetManager2.getInstance().getCoursePrefix().equals("gwy")) {
            subject = "国考";
        } else if (CourseSetManager2.getInstance().getCoursePrefix().equals("zj")) {
            subject = "教师招聘";
        }
        // The year goes through %s as an Integer, so it prints as plain digits with no grouping
        // separator.
        labelView.setText(String.format("%s%s", Calendar.getInstance().get(Calendar.YEAR), subject));
        loadChart();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Consume clicks so they don't fall through to views underneath
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    // Fills the chart with fixed sample series
    private void loadChart() {
        // Six x-axis ticks span 0 to 100 in steps of 20, while each series has five points; the
        // x-axis labels are hidden anyway.
        int[] xValues = new int[]{0, 20, 40, 60, 80, 100};
        graphView.setXVisible(false);
        graphView.setData(xValues,
                buildSeries(new int[]{63, 71, 68, 76, 81}),
                buildSeries(new int[]{68, 73, 70, 70, 72}),
                2);
    }

    /**
     * Builds one point per score, in order. The score is the value, its index as a string is the
     * label, and the formatted score is the text, so 63 at index 0 gives a point labelled 0.
     */
    private List<SeriesLinearView.DataPoint> buildSeries(int[] scores) {
        List<SeriesLinearView.DataPoint> series = new ArrayList<SeriesLinearView.DataPoint>();
        for (int i = 0; i < scores.length; i++) {
            int score = scores[i];
            SeriesLinearView.DataPoint point = new SeriesLinearView.DataPoint(score, String.valueOf(i),
                    formatScore(score));
            series.add(point);
        }
        return series;
    }

    private static String formatScore(float score) {
        // The int score widens to float for this method and then to double for
        // ViewUtils.formatDouble, and the result gets the unit suffix.
        return String.format("%s分", ViewUtils.formatDouble(score));
    }
}
