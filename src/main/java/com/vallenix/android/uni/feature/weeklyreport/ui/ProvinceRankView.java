/*
 * Shows a member's rank out of a total user count. It displays the rank number, a pyramid chart,
 * the share of users ranked behind, and the change against a previous item. init inflates the
 * layout and binds the fields, so bindData must come after it. bindData reads rank, user count and
 * quiz id from the items.
 */
package com.vallenix.android.uni.feature.weeklyreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.feature.weeklyreport.ui.chart.PyramidChartView;

import java.text.DecimalFormat;

public class ProvinceRankView extends FbLinearLayout {

    @BindView(R.id.title_rank_text_view)
    TextView titleRankTextView;

    @BindView(R.id.pyramid_chart_view_view)
    PyramidChartView pyramidChartViewView;

    @BindView(R.id.user_count_view)
    TextView userCountView;

    @BindView(R.id.rank_change_text_view)
    TextView rankChangeTextView;

    @BindView(R.id.rank_surpass_text_view)
    TextView rankSurpassTextView;

    public ProvinceRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProvinceRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProvinceRankView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.weekly_report_province_rank_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * prevItem may be null; item and its meta may not, as they are read without checks.
     */
    public void bindData(WeeklyReportItem item, WeeklyReportItem prevItem) {
        int rankIndex = item.getRankIndex();
        int userCount = item.getMeta().getUserCount();

        titleRankTextView.setText(String.valueOf(rankIndex));
        userCountView.setText("总" + userCount + "人");

        // The chart gets the same rank and total that the text views show.
        pyramidChartViewView.setData(rankIndex, userCount);

        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Share of users behind this rank, with one fraction digit: rank 25 of 200 gives
        // (200-25)*100/200 = 87.5%. The double casts keep the division from truncating.
        String rankSurpassPercent = decimalFormat.format(((double)(userCount - rankIndex) * 100D / (double)userCount)) + "%";
        rankSurpassTextView.setText(rankSurpassPercent);

        // Only items of the same quiz are compared; a missing or different previous item shows +0.
        if (prevItem == null || item.getQuizId() != prevItem.getQuizId()) {
            rankChangeTextView.setText("+0");
        } else {
            int change = item.getRankIndex() - prevItem.getRankIndex();
            // A lower index is an improvement and gets a plus: 30 to 22 gives -8, shown as +8, and
            // 22 to 30 shows -8; no change shows +0.
            if (change <= 0) {
                rankChangeTextView.setText("+" + Math.abs(change));
            } else {
                rankChangeTextView.setText("-" + change);
            }
        }
    }

}
