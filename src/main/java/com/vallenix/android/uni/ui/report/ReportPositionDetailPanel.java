/*
 * Shows a user's ranking summary: an optional position text, the rank out of the total, and the
 * highest and average scores. init inflates the layout and binds the five text views, and
 * updateDetails fills them in one call.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class ReportPositionDetailPanel extends FbLinearLayout {
    @BindView(R.id.report_position)
    TextView positionTextView;
    @BindView(R.id.report_rank)
    TextView rankTextView;
    @BindView(R.id.report_total)
    TextView totalTextView;
    @BindView(R.id.report_highest_score)
    TextView highestScoreTextView;
    @BindView(R.id.report_avg_score)
    TextView avgScoreTextView;

    public ReportPositionDetailPanel(Context context) {
        super(context);
    }

    public ReportPositionDetailPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportPositionDetailPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493980, this);
        ButterKnife.bind(this);
    }

    public void updateDetails(String position, int rank, int total, double highestScore, double avgScore) {
        // StringUtils.isEmpty is true for both null and "", so either one hides the position line
        // instead of showing it blank.
        if (StringUtils.isEmpty(position)) {
            positionTextView.setVisibility(View.GONE);
        } else {
            positionTextView.setVisibility(View.VISIBLE);
            positionTextView.setText(position);
        }

        rankTextView.setText(String.valueOf(rank));
        // Rank and total go to separate views, for example "3" and "/120".
        totalTextView.setText("/" + total);
        // "#.#" keeps at most one decimal and drops a trailing zero: 87.0 shows as "87" and 92.46
        // as "92.5", each followed by the score suffix.
        DecimalFormat df = new DecimalFormat("#.#");
        highestScoreTextView.setText(df.format(highestScore) + "分");
        avgScoreTextView.setText(df.format(avgScore) + "分");
    }
}
