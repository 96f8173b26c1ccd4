/*
 * Shows a rating summary for an episode: the teacher header, an average score bar with its text,
 * the rating count, and one progress bar per star level holding that level's share of all ratings.
 * init inflates the layout into this view and binds the nine view fields through ButterKnife, so
 * showStat only works after init has run. showStat reads every value from one EpisodeCommentStat
 * and rewrites every bound view on each call, so calling it again fully replaces the previous
 * display.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;

public class EpisodeCommentStatView extends FbLinearLayout {
    @BindView
    TextView headerLectureTeacher;
    @BindView
    RatingBar commentScoreBar;
    @BindView
    TextView commentScoreText;
    @BindView
    TextView commentScoreNumber;
    @BindView
    ProgressBar fiveStarsProgressBar;
    @BindView
    ProgressBar fourStarsProgressBar;
    @BindView
    ProgressBar threeStarsProgressBar;
    @BindView
    ProgressBar twoStarsProgressBar;
    @BindView
    ProgressBar oneStarProgressBar;

    public EpisodeCommentStatView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.layout.adapter_episode_comment_stat, this, true);
        ButterKnife.bind(this);
    }

    public void showStat(String teacher, EpisodeCommentStat stat) {
        headerLectureTeacher.setText(teacher);

        // The bar always gets the average, even when there are no ratings.
        commentScoreBar.setScore(stat.getFiveGradeAvgScore());
        // With no ratings the numeric score is hidden and the count line shows a tip string
        // instead of a number.
        if (stat.getCount() == 0) {
            commentScoreText.setVisibility(GONE);
            commentScoreNumber.setText(getResources().getString(AppResources4.string.episode_no_comment_tip));
        } else {
            commentScoreText.setVisibility(VISIBLE);
            // One decimal place, for example an average of 4.36 is shown as "4.4".
            commentScoreText.setText(String.format("%.1f", stat.getFiveGradeAvgScore()));
            commentScoreNumber.setText(String.format("%d个评分", stat.getCount()));
        }

        // Each bar gets an integer from getStarPercent. With a total of zero and a star count of
        // zero, 0f/0f is NaN and Math.round(NaN) returns 0, so the bar shows empty.
        fiveStarsProgressBar.setProgress(getStarPercent(stat.getFiveStarCount(), stat));
        fourStarsProgressBar.setProgress(getStarPercent(stat.getFourStarCount(), stat));
        threeStarsProgressBar.setProgress(getStarPercent(stat.getThreeStarCount(), stat));
        twoStarsProgressBar.setProgress(getStarPercent(stat.getTwoStarCount(), stat));
        oneStarProgressBar.setProgress(getStarPercent(stat.getOneStarCount(), stat));
    }

    /**
     * 获取星级占比, 精确到整数
     */
    private int getStarPercent(int count, EpisodeCommentStat stat) {
        // The float casts avoid integer division, which would give 0 for any share below the
        // total. Example: 3 of 8 ratings gives 0.375 * 100 = 37.5, which rounds to 38.
        return Math.round((float)count / (float)stat.getCount() * 100);
    }
}
