/*
 * Fills a weekly-report card about how many questions were answered: the user's count, a pie chart
 * of answers per keypoint with a legend, the change against last week and the average over all
 * users. init must run before bind, since it inflates the layout, attaches the bound views and
 * builds the colour palette that bind reads. bind fills pieData, hands that list to the chart,
 * then addAnnotations walks the same list to build the legend rows, so chart and legend show the
 * slices in the same order and colours.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PieChartView;
import com.live.puzzle.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.PieSlice;

public class AnswerCountView extends FbLinearLayout{

    /**
     * Slices in keypoint order; the chart and the legend are both built from this one list.
     */
    private List<PieSlice> pieData = new ArrayList<>();
    /**
     * Palette indexed by keypoint position; filled by initColors.
     */
    private List<Integer> colors;

    @BindView
    TextView titleCountTextView;

    @BindView
    PieChartView pieChartView;

    @BindView
    ViewGroup pieChartAnnotationContainer;

    @BindView
    TextView countChangeTextView;

    @BindView
    TextView countAvgTextView;


    public AnswerCountView(Context context) {
        super(context);
    }

    public AnswerCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with attachToRoot true before ButterKnife.bind puts the layout's views under
        // this view, so the binding can find them by id.
        inflater.inflate(R.layout.view_weekly_report_chart_answer_count, this, true);
        ButterKnife.bind(this);
        initColors();
    }

    /**
     * Eight fixed colours; slices past the eighth fall back to a gray resource in bind.
     */
    private void initColors() {
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#3C7CFC"));
        colors.add(Color.parseColor("#FF6054"));
        colors.add(Color.parseColor("#FFC040"));
        colors.add(Color.parseColor("#90CE6E"));
        colors.add(Color.parseColor("#60C0EF"));
        colors.add(Color.parseColor("#FF884C"));
        colors.add(Color.parseColor("#C44CFF"));
        colors.add(Color.parseColor("#FF4CA6"));
    }

    public void bind(WeeklyReportItem data, WeeklyReportItem dataLastWeek) {
        titleCountTextView.setText(String.valueOf(data.getAnswerCount()));

        WeeklyReportKeypoint[] keypoints = data.getKeypoints();
        for (int i = 0; i < keypoints.length; i++) {
            // Gray is the default and is replaced when the palette has an entry at i; for example
            // the ninth keypoint (i = 8) stays gray.
            int color = getResources().getColor(R.color.gray_bg_default);
            if (colors.size() > i) {
                color = colors.get(i);
            }
            String name = keypoints[i].getName();
            // Names are cut to their first four chars so chart and legend labels stay short;
            // shorter names pass unchanged.
            if (name.length() > 4) {
                name = name.substring(0, 4);
            }
            PieSlice annotation = new PieSlice(name, keypoints[i].getAnswerCount(), color);
            pieData.add(annotation);
        }
        // The chart receives the same list object that addAnnotations reads next.
        pieChartView.setPieDataList(pieData);
        addAnnotations();
        // count_title
        if (dataLastWeek == null) {
            // Without last week's data the change shows as "+0".
            countChangeTextView.setText("+0");
        } else {
            // Only a positive change gets a "+" sign; a negative one carries its own minus and
            // zero prints as "0", e.g. 12 against 9 gives "+3" and 5 against 9 gives "-4".
            int changeCount = data.getAnswerCount() - dataLastWeek.getAnswerCount();
            if (changeCount > 0) {
                countChangeTextView.setText("+" + changeCount);
            } else {
                countChangeTextView.setText(String.valueOf(changeCount));
            }
        }
        // count_avg
        int userCount = data.getMeta().getUserCount();
        // The average is the meta answer total over the meta user count, e.g. 250 / 3 = 83.33,
        // shown as "83.3"; with no users it stays 0 and shows "0".
        int totalAnswerCount = data.getMeta().getAnswerCount();
        double avgCount = 0;
        if (userCount > 0) {
            avgCount = totalAnswerCount / (double)userCount;
        }
        // "#.#" keeps at most one decimal digit and drops a zero fraction, so 4.0 shows as "4".
        DecimalFormat df = new DecimalFormat("#.#");
        countAvgTextView.setText(df.format(avgCount));
    }

    /**
     * Builds the legend: rows of up to three entries, each a small coloured circle followed by a
     * label; seven slices, for example, give rows of three, three and one.
     */
    private void addAnnotations() {
        int index = 0;
        // The first row is added before the loop, so an empty slice list still leaves one empty
        // row in the container.
        LinearLayout row = createAnnotationRow();
        pieChartAnnotationContainer.addView(row);
        for (PieSlice pieAnnotation : pieData) {
            // index counts entries in the current row; at three a new row is started and the count
            // resets to 0.
            if (index == 3) {
                row = createAnnotationRow();
                pieChartAnnotationContainer.addView(row);
                index = 0;
            }
            // add small circle
            View view = new View(getContext());
            LinearLayout.LayoutParams circleParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(7.0f), DimenUtils.dp2px(7.0f));
            // The first entry in a row gets a wider left margin (25dp) than the ones after it
            // (15dp).
            if (index == 0) {
                circleParams.leftMargin = DimenUtils.dp2px(25.0f);
            } else {
                circleParams.leftMargin = DimenUtils.dp2px(15.0f);
            }
            circleParams.topMargin = DimenUtils.dp2px(5.0f);
            view.setLayoutParams(circleParams);

            // mutate so each circle keeps its own color instead of sharing the cached drawable state
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_weekly_report_annotation).mutate();
            drawable.setColor(pieAnnotation.getColor());
            view.setBackground(drawable);
            row.addView(view);
            // add name + answercount
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = DimenUtils.dp2px(5.0f);
            textView.setLayoutParams(textParams);
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#3C464F"));
            DecimalFormat df = new DecimalFormat("#.#");
            // Label is the name, a full-width colon, the value with at most one decimal and a
            // fixed suffix.
            textView.setText(pieAnnotation.getName() + "：" + df.format(pieAnnotation.getValue()) + "题");
            row.addView(textView);
            index++;
        }
    }

    /**
     * Creates one horizontal legend row, full width and wrapping its height, with 10dp above it so
     * stacked rows keep a gap.
     */
    private LinearLayout createAnnotationRow() {
        LinearLayout row = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtils.dp2px(10.0f);
        row.setLayoutParams(params);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

}
