/*
 * Score summary panel made of a title, a circular score chart and a difficulty view, all inflated
 * from one layout. init inflates and binds the three child views. setScore and setScoreData both
 * set the title and hand the chart either two scores or a topic, status and ratio;
 * updateDifficulty decides whether the difficulty view is shown.
 */
package com.vallenix.android.business.question.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.chart.CircleScoreChartView;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

public class ReportScorePanel extends FbLinearLayout {
    @BindView
    CircleScoreChartView scoreChartView;

    @BindView
    TextView scoreTitleView;

    @BindView
    ReportDifficultyView reportDifficultyView;

    public ReportScorePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportScorePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportScorePanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // This two-argument inflate attaches the layout to this panel; ButterKnife.bind must
        // follow it so the ids can be found.
        inflater.inflate(R.layout.report_score_panel, this);
        ButterKnife.bind(this);
    }

    public void setScore(String title, double score, double clockScore) {
        scoreTitleView.setText(title);
        scoreChartView.setData(score, clockScore);
    }

    public void setScoreData(String title, String topic, String status, float ratio) {
        scoreTitleView.setText(title);
        scoreChartView.setData(topic, status, ratio);
    }

    public void updateDifficulty(double difficulty) {
        // Zero or negative hides the view with GONE so it takes no space; 2.56 shows it with the
        // text "2.5".
        if (difficulty <= 0) {
            reportDifficultyView.setVisibility(GONE);
        } else {
            reportDifficultyView.setVisibility(VISIBLE);
            reportDifficultyView.setDifficulty(difficulty);
        }
    }
}
