/*
 * Fills a weekly-report card about answering speed: the user's average speed capped at 999, the
 * percentage change from last week, the average over all users, and a horizontal bar chart
 * comparing each keypoint's speed with the overall speed for that keypoint. init inflates the
 * layout and binds the views, and must run before bind. Every number shown goes through
 * formatSpeed, which keeps at most one decimal.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypointMeta;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.HorizontalBarChartView;
import com.live.puzzle.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnswerSpeedView extends FbLinearLayout{

    @BindView
    TextView titleSpeedTextView;

    @BindView
    HorizontalBarChartView horizontalBarChartView;

    @BindView
    TextView speedChangeTextView;

    @BindView
    TextView speedAvgTextView;

    @BindView
    View arrowView;

    /**
     * Cap applied to both weeks' speeds before they are shown or compared.
     */
    private final int maxSpeed = 999;

    public AnswerSpeedView(Context context) {
        super(context);
    }

    public AnswerSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_weekly_report_chart_answer_speed, this, true);
        ButterKnife.bind(this);
        // Hidden right after binding; bind does not change it.
        arrowView.setVisibility(View.INVISIBLE);
    }

    public void bind(WeeklyReportItem data, WeeklyReportItem dataLastWeek) {
        double speed = data.getAvgSpeed();
        // Clamping happens before display and before the change calculation, so e.g. 1500 shows as
        // "999".
        if (speed > maxSpeed) {
            speed = maxSpeed;
        }
        titleSpeedTextView.setText(formatSpeed(speed));

        if (dataLastWeek == null) {
            speedChangeTextView.setText("+0%");
        } else {
            double speedLastWeek = dataLastWeek.getAvgSpeed();
            if (speedLastWeek > maxSpeed) {
                speedLastWeek = maxSpeed;
            }
            double lastChangePercent = 0.0;
            // With no positive speed last week the change stays 0 and shows "+0%".
            if (speedLastWeek > 0) {
                lastChangePercent = (speed - speedLastWeek) * 100 / speedLastWeek;
            }
            // The sign is inverted relative to the raw difference: a lower speed prints "+", a
            // higher one "-". E.g. 40 against 50 gives (40 - 50) * 100 / 50 = -20, shown "+20%";
            // 60 against 50 gives 20, shown "-20%".
            if (lastChangePercent <= 0) {
                speedChangeTextView.setText("+" + formatSpeed(Math.abs(lastChangePercent)) + "%");
            } else {
                speedChangeTextView.setText("-" + formatSpeed(lastChangePercent) + "%");
            }
        }

        // The overall average comes from meta and is not capped by maxSpeed.
        speedAvgTextView.setText(formatSpeed(data.getMeta().getAvgSpeed()));

        // calculate value for horizontal-bar-chart
        List<String> chartNames = new ArrayList<>();
        List<Double> chartValues = new ArrayList<>();
        List<Double> chartValuesReverse = new ArrayList<>();
        // The null check in the loop condition turns a missing keypoint array into an empty chart.
        for (int i = 0; data.getKeypoints() != null && i < data.getKeypoints().length; i++) {
            WeeklyReportKeypoint keypoint = data.getKeypoints()[i];
            WeeklyReportKeypointMeta meta = keypoint.getMeta();
            // Only keypoints with a positive id get a bar; the three lists grow together, so they
            // always have the same length.
            if (keypoint.getId() > 0) {
                // name
                String name = keypoint.getName();
                if (name.length() > 4) {
                    name = name.substring(0, 4);
                }
                chartNames.add(name);
                // value
                chartValues.add(keypoint.getSpeed());
                // meta
                if (meta != null) {
                    chartValuesReverse.add(meta.getSpeed());
                } else {
                    // Keypoints without meta get 0 as their comparison value.
                    chartValuesReverse.add(0.0);
                }
            }
        }
        // Reversing all three lists together keeps names and values paired while putting the last
        // keypoint first.
        Collections.reverse(chartNames);
        Collections.reverse(chartValues);
        Collections.reverse(chartValuesReverse);
        String[] names = new String[chartNames.size()];
        double[] values = new double[chartValues.size()];
        double[] valuesReverse = new double[chartValuesReverse.size()];
        // The lists share one length, so each index check passes; the loop only unboxes into the
        // arrays setData takes.
        for (int index = 0; index < chartNames.size(); ++index) {
            if (names.length > index) {
                names[index] = chartNames.get(index);
            }
            if (values.length > index) {
                values[index] = chartValues.get(index);
            }
            if (valuesReverse.length > index) {
                valuesReverse[index] = chartValuesReverse.get(index);
            }
        }
        horizontalBarChartView.setData(names, values, valuesReverse);
    }

    private String formatSpeed(double speed) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(speed);
    }
}
