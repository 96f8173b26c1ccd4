/*
 * Displays one member's weekly figures: a score dial, then rank, answer count, correct rate and
 * average speed, each with a change against a previous item. init inflates the layout and binds
 * the annotated view fields, so it must run before bindData. bindData reads both
 * WeeklyReportItems, derives rates and differences, and picks trend icons and colours through the
 * two private helpers. Fractional numbers go through formatScore, which keeps at most one decimal.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.CircleScoreChartView;

import java.text.DecimalFormat;

public class MemberWeeklyReportView extends FbLinearLayout {

    /**
     * Each field below is null until ButterKnife.bind in init fills it with a child of the
     * inflated layout.
     */
    @BindView(R.id.circle_score_chart_view)
    CircleScoreChartView circleScoreChartView;

    @BindView(R.id.province_rank_change_view)
    TextView provinceRankChangeView;

    @BindView(R.id.province_rank_icon_view)
    ImageView provinceRankIconView;

    @BindView(R.id.province_rank_text_view)
    TextView provinceRankTextView;

    @BindView(R.id.answer_count_change_view)
    TextView answerCountChangeView;

    @BindView(R.id.answer_count_change_icon_view)
    ImageView answerCountChangeIconView;

    @BindView(R.id.answer_count_text_view)
    TextView answerCountTextView;

    @BindView(R.id.correct_rate_change_view)
    TextView correctRateChangeView;

    @BindView(R.id.correct_rate_change_icon_view)
    ImageView correctRateChangeIconView;

    @BindView(R.id.correct_rate_text_view)
    TextView correctRateTextView;

    @BindView(R.id.answer_speed_change_view)
    TextView answerSpeedChangeView;

    @BindView(R.id.answer_speed_change_icon_view)
    ImageView answerSpeedChangeIconView;

    @BindView(R.id.answer_speed_text_view)
    TextView answerSpeedTextView;

    public MemberWeeklyReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberWeeklyReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberWeeklyReportView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be attached to this view before binding, because the child ids are
        // looked up inside this view and exist only after inflation.
        inflater.inflate(R.layout.weekly_report_member_data_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * prevItem may be null, but item may not, since it is read without a check. All current values
     * are set before the null check, so a missing previous item still shows current figures, only
     * with neutral change texts.
     */
    public void bindData(WeeklyReportItem item, WeeklyReportItem prevItem) {
        double scoreChange = 0;
        if (prevItem != null) {
            scoreChange = item.getScore() - prevItem.getScore();
        }
        // The score change stays 0 without a previous item, and the dial is scaled against a fixed
        // maximum of 100.
        circleScoreChartView.setData(item.getScore(), 100, scoreChange);

        provinceRankTextView.setText(String.valueOf(item.getRankIndex()));
        answerCountTextView.setText(String.valueOf(item.getAnswerCount()));
        double correctRate = 0;
        // Zero answers give a rate of 0 instead of dividing by zero; 45 correct of 60 answers
        // gives 45*100/60 = 75.
        if (item.getAnswerCount() != 0) {
            correctRate = item.getCorrectCount() * 100d / item.getAnswerCount();
        }
        // A correct count above the answer count would exceed 100 percent, so the rate is capped.
        if (correctRate > 100d) {
            correctRate = 100d;
        }
        correctRateTextView.setText(formatScore(correctRate));
        double avgSpeed = item.getAvgSpeed();
        answerSpeedTextView.setText(formatScore(avgSpeed));

        // Without a previous item the change texts get fixed neutral values, and the icons and
        // colours keep whatever they had before.
        if (prevItem == null) {
            provinceRankChangeView.setText("0");
            answerCountChangeView.setText("+0");
            correctRateChangeView.setText("+0%");
            answerSpeedChangeView.setText("0");
            return;
        }

        // Ranks are compared only when both items share a quiz id; otherwise the rank change reads
        // 0 and its icon and colour are left as they were.
        if (item.getQuizId() != prevItem.getQuizId()) {
            provinceRankChangeView.setText("0");
        } else {
            // A smaller rank index counts as a rise, so 12 to 8 gives -4, shown as 4 with the
            // rising icon and colour; an unchanged rank also counts as rising.
            int rankChange = item.getRankIndex() - prevItem.getRankIndex();
            setTrendIcon(provinceRankIconView, rankChange <= 0);
            setTrendColor(provinceRankChangeView, rankChange <= 0);
            provinceRankChangeView.setText(String.valueOf(Math.abs(rankChange)));
        }

        int answerCountChange = item.getAnswerCount() - prevItem.getAnswerCount();
        setTrendIcon(answerCountChangeIconView, answerCountChange >= 0);
        setTrendColor(answerCountChangeView, answerCountChange >= 0);
        // Non-negative changes get an explicit plus sign, while negative ones already carry a
        // minus from String.valueOf, so 30 to 25 shows -5.
        if (answerCountChange >= 0) {
            answerCountChangeView.setText("+" + String.valueOf(answerCountChange));
        } else {
            answerCountChangeView.setText(String.valueOf(answerCountChange));
        }

        // The previous rate uses the same zero guard and cap as the current one, so both sides of
        // the difference lie in 0..100.
        double prevCorrectRate = 0;
        if (prevItem.getAnswerCount() != 0) {
            prevCorrectRate = prevItem.getCorrectCount() * 100d / prevItem.getAnswerCount();
        }
        if (prevCorrectRate > 100d) {
            prevCorrectRate = 100d;
        }
        double correctRateChange = correctRate - prevCorrectRate;
        setTrendIcon(correctRateChangeIconView, correctRateChange >= 0);
        setTrendColor(correctRateChangeView, correctRateChange >= 0);
        // 75 percent now against 80 before gives -5, shown as -5%.
        if (correctRateChange >= 0) {
            correctRateChangeView.setText("+" + formatScore(correctRateChange) + "%");
        } else {
            correctRateChangeView.setText(formatScore(correctRateChange) + "%");
        }

        // A lower average speed counts as rising, so the direction shows only through icon and
        // colour and the absolute difference is printed.
        double avgSpeedChange = avgSpeed - prevItem.getAvgSpeed();
        setTrendIcon(answerSpeedChangeIconView, avgSpeedChange <= 0);
        setTrendColor(answerSpeedChangeView, avgSpeedChange <= 0);
        answerSpeedChangeView.setText(formatScore(Math.abs(avgSpeedChange)));
    }

    /**
     * Callers decide what rising means for each metric; true selects the rise drawable, false the
     * decline one.
     */
    private void setTrendIcon(ImageView imageView, boolean risingTrend) {
        if (risingTrend) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.weekly_report_member_trend_rise_icon));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.weekly_report_member_trend_decline_icon));
        }
    }

    /**
     * These are the same two colours CircleScoreChartView uses for the sign of its score change.
     */
    private void setTrendColor(TextView textView, boolean risingTrend) {
        if (risingTrend) {
            textView.setTextColor(Color.parseColor("#FF6619"));
        } else {
            textView.setTextColor(Color.parseColor("#3C7CFC"));
        }
    }

    /**
     * The '#.#' pattern keeps at most one fraction digit and drops a trailing zero, so 3.0 gives 3
     * and 86.67 gives 86.7; negative values keep their minus sign.
     */
    private String formatScore(double score) {
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(score);
    }

}
