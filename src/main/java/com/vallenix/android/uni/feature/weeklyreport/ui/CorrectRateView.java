/*
 * Fills a weekly-report card about answer accuracy: the user's correct rate, a radar chart of each
 * keypoint's rate against the overall rate for that keypoint, the change from last week in
 * percentage points and the overall average rate. Rates come from calculateRate, which caps them
 * at 100, and are printed by formatRate with at most one decimal. init inflates the layout and
 * binds the views, and must run before bind.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypoint;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportKeypointMeta;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.RadarChartView;
import com.live.puzzle.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CorrectRateView extends FbLinearLayout{

    @BindView
    RadarChartView radarChartView;

    @BindView
    TextView titleRateTextView;

    @BindView
    TextView rankChangeTextView;

    @BindView
    TextView rateAvgTextView;


    public CorrectRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CorrectRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectRateView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_weekly_report_chart_correct_rate, this, true);
        ButterKnife.bind(this);
    }

    public void bind(WeeklyReportItem data, WeeklyReportItem dataLastWeek) {
        // Without keypoints bind returns before setting any text or chart data, so the views keep
        // what they showed before.
        if (data.getKeypoints() == null || data.getKeypoints().length == 0) {
            return;
        }
        double rate = calculateRate(data.getCorrectCount(), data.getAnswerCount());
        // Unlike the average further down, the title rate is written without a "%" suffix.
        titleRateTextView.setText(formatRate(rate));

        // prepare for radar-chart
        List<String> chartNames = new ArrayList<>();
        List<Double> chartValues = new ArrayList<>();
        List<Double> chartValuesReverse = new ArrayList<>();
        for (int i = 0; i < data.getKeypoints().length; i++) {
            WeeklyReportKeypoint keypoint = data.getKeypoints()[i];
            WeeklyReportKeypointMeta meta = keypoint.getMeta();
            // Keypoints with a non-positive id are left out; the three lists grow together and
            // stay the same length.
            if (keypoint.getId() > 0) {
                // name
                String name = keypoint.getName();
                if (name.length() > 4) {
                    name = name.substring(0, 4);
                }
                chartNames.add(name);
                // value
                int answerCount = keypoint.getAnswerCount();
                int correctCount = keypoint.getCorrectCount();
                double value = 0;
                // Per-keypoint rates are computed inline, e.g. 9 correct of 12 gives 75.0; unlike
                // calculateRate this value has no cap at 100, and zero answers give 0.
                if (answerCount > 0) {
                    value = 100 * (double)correctCount / answerCount;
                }
                chartValues.add(value);
                // meta
                int metaAnswerCount = 0;
                int metaCorrectCount = 0;
                // A keypoint without meta counts as zero answers, so its comparison value is 0.
                if (meta != null) {
                    metaAnswerCount = meta.getAnswerCount();
                    metaCorrectCount = meta.getCorrectCount();
                }
                double metaValue = 0;
                if (metaAnswerCount > 0) {
                    metaValue = 100 * (double)metaCorrectCount / metaAnswerCount;
                }
                chartValuesReverse.add(metaValue);
            }
        }
        // Keypoint order is kept as is, with no reversal; the copy loop only moves list values
        // into the arrays setData takes.
        String[] names = new String[chartNames.size()];
        double[] values = new double[chartValues.size()];
        double[] valuesReverse = new double[chartValuesReverse.size()];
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
        radarChartView.setData(names, values, valuesReverse);

        // update rank-change
        if (dataLastWeek == null) {
            rankChangeTextView.setText("+0%");
        } else {
            double lastRate = calculateRate(dataLastWeek.getCorrectCount(), dataLastWeek.getAnswerCount());
            double changeRate = rate - lastRate;
            if (changeRate >= 0) {
                rankChangeTextView.setText("+" + formatRate(changeRate) + "%");
            } else {
                rankChangeTextView.setText(formatRate(changeRate) + "%");
            }
        }

        // rate-avg
        double avgRate = calculateRate(data.getMeta().getCorrectCount(), data.getMeta().getAnswerCount());
        rateAvgTextView.setText(formatRate(avgRate) + "%");
    }

    /**
     * Returns correct over answered as a percentage, 0 when answerCount is zero or negative,
     * capped at 100; e.g. 45 of 60 gives 75.0.
     */
    private double calculateRate(int correctCount, int answerCount) {
        double rate = 0f;
        if (answerCount > 0) {
            rate = (double)correctCount / answerCount * 100;
        }
        return rate > 100 ? 100 : rate;
    }

    /**
     * "#.#" drops a zero fraction, so 75.0 prints "75" and 66.666 prints "66.7".
     */
    private String formatRate(double rate) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(rate);
    }
}
